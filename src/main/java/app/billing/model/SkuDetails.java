/*
 * Holds a product's id and price read from a JSON string, and keeps the raw text for toString.
 */
package app.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public String productId;
    public String price;

    public String json;

    /**
     * Throws JSONException when json is not a JSON object; absent keys leave empty strings.
     */
    public SkuDetails(String jsonSkuDetails, String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        object.optString("type");
        price = object.optString("price");
        object.optString("title");
        object.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:"+json;
    }
}
