/*
 * Sends caller ID list, add and remove requests to one server endpoint for the signed-in user,
 * through a lazily created singleton. Each method builds its own params with a type of get, add or
 * remove, and passes them to makeRequest along with the map from getBaseParams, whose user entry
 * is refreshed on every call. Replies arrive in ApiResponseListener callbacks: the list request
 * parses them into strings for an AccessNumberLoadCallback, while add and remove report through
 * ErrorCallback with null on success and an Exception otherwise.
 */
package app.callerid;

import android.text.TextUtils;

import app.accessnumber.AccessNumberLoadCallback;
import app.chat.util.ChatUtils;
import app.cache.UserSession;
import app.ui.TagLogger;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallerIdManager {

    public static final TagLogger log = new TagLogger("CallerIdApi");

    /**
     * Volatile so that a thread reading a non-null value in getInstance without taking the lock
     * sees a fully built object.
     */
    public static volatile CallerIdManager instance;
    /**
     * Read once when the class loads; requests use getBaseParams instead, which reads the user
     * name afresh.
     */
    public static final String userName = UserSession.getUserName();
    /**
     * Shared by every request; getBaseParams refreshes the user entry on each call.
     */
    public static final HashMap<String, String> baseParams = new HashMap<>();

    /**
     * Double-checked locking: the outer test skips the lock after creation, and the inner test
     * stops two threads that both saw null from each creating an instance.
     */
    public static CallerIdManager getInstance() {
        if (instance == null) {
            synchronized (CallerIdManager.class) {
                if (instance == null) {
                    instance = new CallerIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener must also implement AccessNumberLoadCallback, since both callbacks cast to it.
     * On success the error argument is null, and the list stays null unless status is "0" and
     * callerID is present.
     */
    public void fetchCallerIds(final CallerIdListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "get");

        API.getAccess().makeRequest("/api/callerIDAPI.jsp", params, getBaseParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                log.info(response);
                // stays null unless the response reports success with caller IDs
                ArrayList<String> callerIdList = null;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("status")) {
                        String status = object.getString("status");
                        // Example: {"status":"0","callerID":["a","b"]} yields [a, b];
                        // {"status":"0","callerID":"a"} yields [a]; a status of "1" leaves the
                        // list null.
                        if ("0".equals(status) && object.has("callerID")) {
                            callerIdList = new ArrayList<>();
                            // Checks the callerID field itself for an array value.
                            if (object.get("callerID") instanceof JSONArray) {
                                JSONArray array = object.getJSONArray("callerID");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        callerIdList.add(array.optString(i));
                                    }
                                }
                            } else {
                                // A single non-array value becomes a one-element list.
                                String callerId = object.getString("callerID");
                                callerIdList.add(callerId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so that a list partly filled before the exception is not reported.
                    callerIdList = null;
                }
                ((AccessNumberLoadCallback) listener).onAccessNumbersLoaded(null, callerIdList);
            }

            // Request failure: the raw response becomes the exception message and no list is
            // passed.
            @Override
            public void onFailed(String response) {
                ((AccessNumberLoadCallback) listener).onAccessNumbersLoaded(new Exception(response), null);
                log.info(response);
            }
        });
    }

    /**
     * Deletes callerId on the server; the callback receives null when the reply's status is "0",
     * and an Exception in every other case.
     */
    public void removeCallerId(@NotNull String callerId, final ErrorCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "remove");
        params.put("callerID", callerId);

        API.getAccess().makeRequest("/api/callerIDAPI.jsp", params, getBaseParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                log.info(response);
                // Success means a parsed status field of "0".
                if (isSuccess(response)) {
                    callback.onError(null);
                } else {
                    callback.onError(new Exception("Unsuccessful"));
                }
            }

            @Override
            public void onFailed(String response) {
                callback.onError(new Exception(response));
                log.info(response);
            }
        });
    }

    /**
     * Same flow as removeCallerId but with type add; a null callerId is stored as a null value in
     * params, which HashMap allows.
     */
    public void addCallerId(@Nullable final String callerId, final ErrorCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "add");
        params.put("callerID", callerId);

        API.getAccess().makeRequest("/api/callerIDAPI.jsp", params, getBaseParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                log.info(response);
                // Same status test as removal: a parsed status of "0" counts as success.
                if (isSuccess(response)) {
                    callback.onError(null);
                } else {
                    callback.onError(new Exception("Unsuccessful"));
                }
            }

            @Override
            public void onFailed(String response) {
                // A non-empty failure mentioning "status" and "1" gets the generic message; other
                // failures pass the raw response.
                if (!TextUtils.isEmpty(response) && response.contains("status") && response.contains("1")) {
                    // The check is on substrings, so for example {"status":"1"} qualifies.
                    callback.onError(new Exception(ChatUtils.getString2(R.string.unsuccessful)));
                } else {
                    callback.onError(new Exception(response));
                }
                log.info(response);
            }
        });
    }

    /**
     * Sets the user entry to the current user and returns the same shared map.
     */
    public final HashMap<String, String> getBaseParams() {
        // Read here rather than from the static userName, so a user change after class load
        // reaches later requests.
        baseParams.put("user", UserSession.getUserName());
        return baseParams;
    }

    /**
     * Parses the reply and compares its status text with "0"; a missing status fails the
     * comparison and unparseable text is caught, and both give false.
     */
    private static boolean isSuccess(String response) {
        try {
            return "0".equals(new JSONObject(response).optString("status"));
        } catch (Exception e) {
            return false;
        }
    }
}
