/*
 * Handles the end of in-app billing setup for a PaymentFragment. On failure it shows a setup-error
 * alert, logs the result and stops. On success it marks billing as available on the fragment. It
 * then queries the inventory for a fixed list of seven recharge product IDs, and the fragment's
 * inventory listener receives the answer. Any exception thrown along the way is only printed.
 */
package app.recharge;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.billing.BillingHelper;
import app.billing.model.IabResult;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingHelper.SetupListener {
    public final PaymentFragment owner;

    public BillingSetupListener(PaymentFragment owner) {
        this.owner = owner;
    }

    public void onSetupFinished(IabResult result) {
        try {
            // Returning here means billing stays unavailable and no inventory query is made.
            if (!result.isSuccess()) {
                PaymentFragment.showAlertFrom(this.owner, ((Fragment) this.owner).getString(R.string.error_inapp_billing_setup));
                PaymentFragment.logBillingErrorFrom(this.owner, result.toString());
                return;
            }
            PaymentFragment.setInAppBillingAvailable(this.owner, true);
            // These product IDs must match the store listing, or the inventory query will not
            // return their details.
            List<String> additionalSkuList = new ArrayList<>();
            additionalSkuList.add("com.airtel.airteltalk.recharge_2_5");
            additionalSkuList.add("com.airtel.airteltalk.recharge_5");
            additionalSkuList.add("com.airtel.airteltalk.recharge_10");
            additionalSkuList.add("com.airtel.airteltalk.recharge_25");
            additionalSkuList.add("com.airtel.airteltalk.recharge_50");
            additionalSkuList.add("com.airtel.airteltalk.recharge_100");
            additionalSkuList.add("com.airtel.airteltalk.recharge_150");

            Log.d("Rlee", "Setup successful. Querying inventory.");
            // Passes true with the ID list and hands the reply to the listener held by the owning
            // fragment.
            PaymentFragment.getBillingHelper(this.owner).queryInventory(true, additionalSkuList, PaymentFragment.getInventoryListener(this.owner));
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
}
