/*
 * Collects an event's method, success flag and extra string parameters and flattens them into an
 * Android Bundle.
 */
package app.analytics;

import android.os.Bundle;

import java.util.HashMap;

public class EventData {
    public HashMap<String, String> params;
    public String method;
    public boolean success;

    public EventData() {
        this.params = new HashMap<>();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The extra params are copied after these two keys, so a params entry named "method" or
        // "success" overwrites them; for example params {"method":"x"} leaves "x" in the bundle.
        bundle.putString("method", method);
        bundle.putBoolean("success", success);

        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }

        return bundle;
    }
}
