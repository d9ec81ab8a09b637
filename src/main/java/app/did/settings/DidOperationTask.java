package app.did.settings;

import android.content.Context;

import app.cache.UserSession;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.did.DID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account's virtual numbers through /api/didAPI.jsp. Operation 1 lists them
 * ({"status":"0","dids":[{didID,didOwner,didNumber,forwardedNumber,expireDate,expireAfterInSec}]}),
 * 3 forwards the DID to its forwardedNumber ("" turns forwarding off; the server echoes the
 * number) and 4 unsubscribes it.
 */
public class DidOperationTask {
    public final int requestType;
    public final int operation;
    public final DID did;
    public final Context context;
    public final DidOperationListener listener;

    public DidOperationTask(int requestType, int operation, DID did, Context context, DidOperationListener listener) {
        this.requestType = requestType;
        this.operation = operation;
        this.did = did;
        this.context = context;
        this.listener = listener;
    }

    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        if (operation == 1) {
            params.put("type", "list");
        } else if (operation == 3) {
            params.put("type", "setForwarding");
            params.put("didID", did.getDidID());
            params.put("forwardedNumber", did.getForwardedNumber());
        } else {
            params.put("type", "unsubscribe");
            params.put("didID", did.getDidID());
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("user", UserSession.getUserName());
        API.getAccess().makeRequest("/api/didAPI.jsp", params, baseParams, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    onFailed(response);
                    return;
                }
                if (!"0".equals(json.optString("status"))) {
                    onFailed(response);
                } else if (operation == 1) {
                    ArrayList<DID> didNumbers = new ArrayList<>();
                    JSONArray array = json.optJSONArray("dids");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        didNumbers.add(new DID(item.optString("didID"), item.optString("didOwner"), item.optString("didNumber"),
                                item.optString("forwardedNumber"), item.optString("expireDate"), item.optLong("expireAfterInSec")));
                    }
                    listener.onDidListLoaded(didNumbers);
                } else if (operation == 3) {
                    listener.onForwardingNumberSet(json.optString("forwardedNumber"));
                } else {
                    listener.onDidRemoved(did);
                }
            }

            @Override
            public void onFailed(String response) {
                if (operation == 1) {
                    listener.onDidListLoaded(null);
                }
            }
        });
    }
}
