// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): form requests to
// the configured server, signed through the nonce handshake unless asked not to. Answers reach the
// listener on the main thread: the body of a 200 reply as success, anything else as failure.
package com.elvalio.api.fileApi;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class API {
    private static final API access = new API();
    private static volatile ApiConfig config;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void configureWith(ApiConfig apiConfig) {
        config = apiConfig;
    }

    public static API getAccess() {
        return access;
    }

    /** A signed request to the server address itself. */
    public void makeRequest(Map<String, String> params, ApiResponseListener listener) {
        makeRequest("", params, null, listener, true);
    }

    public void makeRequest(String path, Object params, Object commonParams, ApiResponseListener listener) {
        makeRequest(path, params, commonParams, listener, true);
    }

    /**
     * params and commonParams are maps of form fields, or objects whose fields become form fields;
     * commonParams also go with the nonce request.
     */
    public void makeRequest(String path, Object params, Object commonParams, ApiResponseListener listener, boolean withNonce) {
        final ApiConfig apiConfig = config;
        executor.execute(() -> {
            try {
                if (apiConfig == null) throw new IllegalStateException("API is not configured");
                String url = apiConfig.url + path;
                Map<String, String> fields = toFields(params);
                Map<String, String> request;
                if (withNonce) {
                    request = HTTPUtil.sign(apiConfig, url, fields, toFields(commonParams));
                } else {
                    request = new LinkedHashMap<>(toFields(commonParams));
                    request.putAll(fields);
                }
                HTTPUtil.Reply reply = HTTPUtil.post(url, request);
                String text = reply.text();
                if (apiConfig.printResponse) android.util.Log.d("API", path + " -> " + text);
                mainHandler.post(() -> {
                    if (reply.status == 200) listener.onSuccess(text);
                    else listener.onFailed(text.isEmpty() ? "HTTP " + reply.status : text);
                });
            } catch (Exception e) {
                String message = e.getMessage();
                mainHandler.post(() -> listener.onFailed(message));
            }
        });
    }

    public void makeRequestWithoutNonce(String path, Map<String, String> params, ApiResponseListener listener) {
        makeRequest(path, params, null, listener, false);
    }

    /** As above; the callers' extra flag changes nothing in this stand-in. */
    public void makeRequestWithoutNonce(String path, Map<String, String> params, ApiResponseListener listener, boolean flag) {
        makeRequestWithoutNonce(path, params, listener);
    }

    /** The rate of a dialed number or of a country, for the configured user. */
    public void getRate(Map<String, String> params, ApiResponseListener listener) {
        Map<String, String> request = new LinkedHashMap<>(params);
        ApiConfig apiConfig = config;
        if (apiConfig != null && !request.containsKey("username")) request.put("username", apiConfig.userName);
        makeRequestWithoutNonce("/api/checkRate.jsp", request, listener);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> toFields(Object params) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (params == null) return fields;
        if (params instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) params).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) fields.put(e.getKey().toString(), e.getValue().toString());
            }
            return fields;
        }
        JsonElement tree = new Gson().toJsonTree(params);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) tree).entrySet()) {
                JsonElement v = e.getValue();
                fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return fields;
    }
}
