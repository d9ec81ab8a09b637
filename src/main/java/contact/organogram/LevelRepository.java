/*
 * Lazily created singleton that sends organogram requests to the contact API and parses each reply
 * into LevelData for a LevelCallback. Both methods build an OrganogramRequest with the current
 * session id, post it to the same endpoint, and report either parsed data or an exception. A
 * failure that carries no message is reported with the no-response text.
 */
package contact.organogram;

import app.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.material.R;

import app.cache.UserSession;

import java.lang.reflect.Type;
import java.util.List;

public class LevelRepository {

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    public static volatile LevelRepository instance;

    /**
     * Read once when the class loads; both request methods read the session id afresh instead.
     */
    public static final String sessionId = UserSession.getSessionId();

    public static LevelRepository getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (LevelRepository.class) {
                if (instance == null) {
                    instance = new LevelRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A true flag sends "1" and false sends "0". A null flag throws on unboxing before any request
     * is made.
     */
    public void getOrganogram(List<LevelItem> levels, Boolean flag, final LevelCallback callback) {
        OrganogramRequest.OrganogramRequestBuilder builder = new OrganogramRequest.OrganogramRequestBuilder();
        builder.action = "GetOrganogram";
        builder.sessionId = UserSession.getSessionId();
        builder.levels = levels;
        builder.flag = flag ? "1" : "0";

        OrganogramRequest organogramRequest = builder.build();

        API.getAccess().makeRequest("/api/v2/pbxContact.jsp", organogramRequest, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Gson returns null for an empty response, so the callback can receive both a
                    // null exception and null data.
                    Type type = new TypeToken<LevelData>() {
                    }.getType();
                    LevelData levelData = new Gson().fromJson(response, type);
                    callback.onResult(null, levelData);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(e, null);
                }
            }

            @Override
            public void onFailed(String error) {
                // A null error means the API gave no message, so a localized no-response text is
                // used in its place.
                if (error == null)
                    callback.onResult(new Exception(StringUtils.getString(R.string.noResponseFromServer)), null);
                else
                    callback.onResult(new Exception(error), null);
            }
        });
    }

    /**
     * Works like getOrganogram, but sends action createNewLabel with the flag fixed at "1". The
     * label and detail fields stay unset.
     */
    public void createNewLabel(List<LevelItem> levels, final LevelCallback callback) {
        OrganogramRequest.OrganogramRequestBuilder builder = new OrganogramRequest.OrganogramRequestBuilder();
        builder.action = "createNewLabel";
        builder.sessionId = UserSession.getSessionId();
        builder.levels = levels;
        builder.flag = "1";

        OrganogramRequest organogramRequest = builder.build();

        API.getAccess().makeRequest("/api/v2/pbxContact.jsp", organogramRequest, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Type type = new TypeToken<LevelData>() {
                    }.getType();
                    LevelData levelData = new Gson().fromJson(response, type);
                    callback.onResult(null, levelData);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(e, null);
                }
            }

            @Override
            public void onFailed(String error) {
                if (error == null)
                    callback.onResult(new Exception(StringUtils.getString(R.string.noResponseFromServer)), null);
                else
                    callback.onResult(new Exception(error), null);
            }
        });
    }

}
