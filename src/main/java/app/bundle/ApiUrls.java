package app.bundle;

import com.elvalio.itelmobiledialer.service.DialerService;

/**
 * The package and recharge endpoints. packageApiUrl answers in text (status=110,nonce=N, then
 * status=0&lt;br/&gt;rows), packageHandlerUrl in JSON ({"status":"110","nonce":"N"}, then
 * {"status":"0",...}).
 */
public class ApiUrls {
    public static String packageApiUrl = DialerService.appTag + "/api/packageAPI.jsp";
    public static String packageHandlerUrl = DialerService.appTag + "/api/packageHandlerAPI.jsp";
    public static String packageHistoryUrl = DialerService.appTag + "/api/packageHistoryAPI.jsp";
    public static String allowedToRechargeUrl = DialerService.appTag + "/api/allowedToRechargeAPI.jsp";
    public static String rechargeApiUrl = DialerService.appTag + "/api/rechargeAPI.jsp";
    public static String checkSubscriptionUrl = DialerService.appTag + "/api/checkSubscriptionAPI.jsp";
    public static String subscriptionDetailsUrl = DialerService.appTag + "/api/subscriptionDetailsAPI.jsp";
    public static String usageHistoryUrl = DialerService.appTag + "/api/usageHistoryAPI.jsp";

    /**
     * True when the status before the first &lt;br/&gt; is 0.
     */
    public static boolean parseStatus(String response) {
        return response.split("<br/>")[0].replaceAll("[^0-9]", "").equals("0");
    }
}
