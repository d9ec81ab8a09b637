package app.billing;

import android.content.Context;

import app.billing.model.IabResult;
import app.billing.model.SkuDetails;

import java.util.List;

/**
 * In-app billing for the recharge products. It stands in for the app store's billing service,
 * which these machines lack: setup reports the service as unavailable, so nothing is ever sold or
 * paid through it.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(IabResult result, List<SkuDetails> products);
    }

    public final Context context;

    public BillingHelper(Context context) {
        this.context = context;
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void queryInventory(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
        listener.onInventoryLoaded(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
    }
}
