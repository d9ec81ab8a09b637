package app.referral;

import app.cache.UserSession;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Referral requests on /api/referralAPI.jsp: type generateUrl gives the share links
 * ({"status":"0", emailText, emailLink, ... per ShareLinks field}), report records a share of a
 * link on a channel, detailedReport lists the referrals ({"status":"0","referrals":[{name, amount,
 * time}]}). A failed request is sent again while retryCount lasts; results arrive on the main
 * thread.
 */
public class ReferralApi {
    public static int retryCount = 5;
    public static final HashMap<String, String> baseParams = new HashMap<>();

    public static void create() {
        baseParams.put("user", UserSession.getUserName());
    }

    public interface JsonResult {
        void onResult(JSONObject json);
    }

    /**
     * Sends the request and hands back the reply when its status is 0, or null once retries run
     * out.
     */
    public static void request(HashMap<String, String> params, JsonResult result) {
        API.getAccess().makeRequest("/api/referralAPI.jsp", params, baseParams, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("0".equals(json.optString("status"))) {
                        result.onResult(json);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFailed(response);
            }

            @Override
            public void onFailed(String response) {
                if (retryCount-- > 0) {
                    request(params, result);
                } else {
                    result.onResult(null);
                }
            }
        });
    }

    public static class GenerateUrlTask {
        public final String campaign;
        public final ReferralLinkListener listener;

        public GenerateUrlTask(String campaign, ReferralLinkListener listener) {
            this.campaign = campaign;
            this.listener = listener;
        }

        public void execute() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "generateUrl");
            params.put("campaign", campaign);
            request(params, json -> {
                if (json == null) {
                    listener.onError();
                    return;
                }
                ShareLinks links = new ShareLinks();
                links.emailText = json.optString("emailText", null);
                links.emailLink = json.optString("emailLink", null);
                links.facebookText = json.optString("facebookText", null);
                links.facebookLink = json.optString("facebookLink", null);
                links.twitterText = json.optString("twitterText", null);
                links.twitterLink = json.optString("twitterLink", null);
                links.linkedInText = json.optString("linkedInText", null);
                links.linkedInLink = json.optString("linkedInLink", null);
                links.smsText = json.optString("smsText", null);
                links.smsLink = json.optString("smsLink", null);
                listener.onSuccess(links);
            });
        }
    }

    public static class ReportTask {
        public final String link;
        public final String state;
        public final ResultCallback callback;

        public ReportTask(String link, String state, ResultCallback callback) {
            this.link = link;
            this.state = state;
            this.callback = callback;
        }

        public void execute() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "report");
            params.put("link", link);
            params.put("state", state);
            request(params, json -> {
                if (json == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                }
            });
        }
    }

    public static class DetailedReportTask {
        public final ReportListener listener;

        public DetailedReportTask(ReportListener listener) {
            this.listener = listener;
        }

        public void execute() {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "detailedReport");
            request(params, json -> {
                if (json == null) {
                    listener.onFailure();
                    return;
                }
                ArrayList<ReferralItem> items = new ArrayList<>();
                JSONArray array = json.optJSONArray("referrals");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    ReferralItem item = new ReferralItem();
                    item.name = object.optString("name");
                    item.amount = object.optDouble("amount", 0);
                    item.time = object.optLong("time");
                    items.add(item);
                }
                listener.onReport(items);
            });
        }
    }
}
