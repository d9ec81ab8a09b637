package app.listeners;

import java.util.Map;

/**
 Callback that receives a map of string keys to string values.
 */
public interface MapResultCallback {

    /**
     @param result the map of string keys to string values
     */
    void onResult(final Map<String, String> result);
}
