/*
 * Sends a balance transfer request to the add-fund service and reports the outcome to a
 * TransferCallback, using a lazily created singleton. Per-request fields go in a fresh map and the
 * user key goes in the shared static map, and API.makeRequest receives both. Success and failure
 * replies both pass through parseResponse, which turns a JSON reply into a short message.
 */
package app.balance.transfer;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.ui.TagLogger;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTransfer {
    public static final TagLogger logger = new TagLogger("BalanceTransferApi");
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile BalanceTransfer instance;
    public final static String defaultTag;

    static {
        // Read once when the class loads, so it keeps that user key even if the session changes
        // later.
        defaultTag = UserSession.getUserKey();
    }

    public static BalanceTransfer getInstance() {
        if (instance == null) {
            synchronized (BalanceTransfer.class) {
                if (instance == null) {
                    instance = new BalanceTransfer();
                }
            }
        }
        return instance;
    }

    /**
     * Shared across all calls and never cleared: "user" is set to the current user key on every
     * call, while "type" is set only if absent, so its first value stays for the process lifetime.
     */
    public final static HashMap<String, String> params = new HashMap<>();

    public void transferBalance(String phone, String amount, TransferCallback callback) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("type", "balanceTransfer");
        ext.put("pinNoToRecharge", phone);
        ext.put("transferAmount", amount);

        API access = API.getAccess();
        String serviceName = "/api/addFundAPI.jsp";
        params.put("user", UserSession.getUserKey());

        if (!params.containsKey("type"))
            params.put("type", "balanceTransfer");

        access.makeRequest(serviceName, ext, params, new ApiResponseListener() {
            @Override
            public void onSuccess(String serverResponse) {
                // A null error marks success, and the message still comes from parsing the reply.
                callback.onResult(null, parseResponse(serverResponse));
            }

            @Override
            public void onFailed(String error) {
                // The failure text is parsed too, so a JSON error body yields its failureReason
                // instead of raw JSON.
                callback.onResult(new Exception(error), parseResponse(error));
                logger.info(error);
            }
        });
    }

    // Turns the server reply into a user-facing message; status "118" means success.
    public final String parseResponse(String value) {
        // The raw input is the fallback: text that is not JSON, or JSON with neither key, comes
        // back unchanged.
        String returnVal = value;
        try {
            JSONObject jsonObject = new JSONObject(value);
            // failureReason is checked first, so a reply that carries it along with status "118"
            // reports the reason, not success.
            if (jsonObject.has("failureReason")) {
                returnVal = jsonObject.getString("failureReason");
            } else if (jsonObject.has("status")) {
                if ("118".equals(jsonObject.getString("status"))) {
                    returnVal = ChatUtils.getString(R.string.successful);
                } else {
                    returnVal = ChatUtils.getString(R.string.failed);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnVal;
    }
}
