/*
 * Parses a purchase JSON string into public fields and keeps the raw text for toString.
 */
package app.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
    public String type;
    public String orderId;
    public String productId;
    public String developerPayload;
    public String token;

    public String json;

    /**
     * Throws JSONException when json is not a JSON object.
     */
    public PurchaseInfo(String type, String json, String signature) throws JSONException {
        this.type = type;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        orderId = o.optString("orderId");
        o.optString("packageName");
        productId = o.optString("productId");
        o.optLong("purchaseTime");
        o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // Missing keys give empty strings, and the token falls back to purchaseToken, then to an
        // empty string.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:"+type+"):"+json;
    }
}
