package app.did.settings;

import android.app.ProgressDialog;
import android.content.Context;

import app.cache.UserSession;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Do-not-disturb of one virtual number through /api/didAPI.jsp: request 6 reads it
 * ({"status":"0","dnd":"0|1"}), request 7 sets it to value (0 = on, 1 = off).
 */
public class DidRequestTask {
    public final int requestType;
    public final int value;
    public final Context context;
    public final SettingsListener listener;
    public final String didId;
    public final boolean showProgress;
    public ProgressDialog progressDialog;

    public DidRequestTask(int requestType, int value, Context context, SettingsListener listener, String didId, boolean showProgress) {
        this.requestType = requestType;
        this.value = value;
        this.context = context;
        this.listener = listener;
        this.didId = didId;
        this.showProgress = showProgress;
    }

    public void execute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.please_wait));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("didID", didId);
        if (requestType == 6) {
            params.put("type", "getDND");
        } else {
            params.put("type", "setDND");
            params.put("dnd", String.valueOf(value));
        }
        HashMap<String, String> baseParams = new HashMap<>();
        baseParams.put("user", UserSession.getUserName());
        API.getAccess().makeRequest("/api/didAPI.jsp", params, baseParams, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                dismissProgress();
                try {
                    JSONObject json = new JSONObject(response);
                    if (!"0".equals(json.optString("status"))) {
                        listener.onDoNotDisturbFailed(false);
                    } else if (requestType == 6) {
                        listener.onDoNotDisturbStatus(json.optString("dnd"));
                    } else if (value == 0) {
                        listener.onDoNotDisturbEnabled(true);
                    } else {
                        listener.onDoNotDisturbDisabled(true);
                    }
                } catch (Exception e) {
                    listener.onDoNotDisturbFailed(false);
                }
            }

            @Override
            public void onFailed(String response) {
                dismissProgress();
                if (requestType != 6) {
                    listener.onDoNotDisturbFailed(false);
                }
            }
        });
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
