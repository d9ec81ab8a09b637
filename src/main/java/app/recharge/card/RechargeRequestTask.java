package app.recharge.card;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Pays a recharge with the card on the form through /api/rechargeByCardAPI.jsp and reports the
 * outcome as a "credit_card_intent_filter" broadcast: payment_result 1 when the server answers
 * status 0, else 0.
 */
public class RechargeRequestTask {
    public final CreditCardActivity activity;
    public final String userId;
    public final String userToken;
    public final byte[] buffer;

    public RechargeRequestTask(CreditCardActivity activity, String userId, String userToken, byte[] buffer) {
        this.activity = activity;
        this.userId = userId;
        this.userToken = userToken;
        this.buffer = buffer;
    }

    public void execute() {
        activity.showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "cardPayment");
        params.put("cardNumber", activity.cardNumber.replaceAll("-", ""));
        params.put("cardExpiry", activity.cardExpiry);
        params.put("cardCvv", activity.cardCvv);
        params.put("firstName", activity.firstName);
        params.put("lastName", activity.lastName);
        params.put("city", activity.city);
        params.put("zipCode", activity.zipCode);
        params.put("amount", activity.getFieldText(activity.binding.sixthInput));
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("user", userId);
        API.getAccess().makeRequest("/api/rechargeByCardAPI.jsp", params, baseParams, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                int result = 0;
                try {
                    result = "0".equals(new JSONObject(response).optString("status")) ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                report(result);
            }

            @Override
            public void onFailed(String response) {
                report(0);
            }
        });
    }

    public final void report(int result) {
        Intent intent = new Intent("credit_card_intent_filter");
        intent.putExtra("payment_result", result);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
