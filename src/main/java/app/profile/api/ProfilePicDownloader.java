/*
 * Sends profile requests to the server at BASE_URL: fetching profile info, updating profile
 * fields, uploading a profile or ID image, and downloading a user's profile image into the local
 * file MediaFileManager picks. Every request also passes the map from getCommonParams, which
 * carries the session username. Profile-info, upload and download outcomes go to the caller on the
 * main thread, through mainHandler or MainThreadPoster. Downloads also notify every registered
 * completion listener, so other code can react to any profile image download without holding that
 * call's listener.
 */
package app.profile.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.download.files.DownloadCallback;
import app.download.files.MediaFileManager;
import app.testing.StackDumper;
import app.ui.LogUtil;
import app.database.MainThreadPoster;
import app.cache.UserSession;

import com.google.gson.Gson;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePicDownloader {
    /**
     * Endpoint for every request here, read once from MediaFileManager.profilePicturePath when the
     * class loads.
     */
    public static final String BASE_URL;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread the
     * network library calls back on.
     */
    public static final Handler mainHandler;
    /** Told after each profile picture download: null when it finished, else its error. */
    public static final List<ErrorCallback> completionListeners = new CopyOnWriteArrayList<>();

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        BASE_URL = MediaFileManager.profilePicturePath;
    }


    /**
     * Requests the profile info as JSON and reports through callback.onError. It passes null when
     * the reply parses into ProfileResponse and validates. Otherwise it passes the exception
     * raised, or an Exception wrapping the server's error text. Each outcome is posted to the main
     * thread 100 ms later rather than run at once.
     */
    public static void getProfileInfo(final ErrorCallback callback) {
        ApiResponseListener apiResponseListener = new ApiResponseListener() {
            @Override
            public void onSuccess(final String response) {
                try {
                    // A Gson parse failure or an exception from validate falls into the catch
                    // below and reaches the caller instead of escaping the library callback.
                    new Gson().fromJson(response, ProfileResponse.class).validate();
                    mainHandler.postDelayed(() -> callback.onError(null), 100);
                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.postDelayed(() -> callback.onError(e), 100);
                }
            }

            @Override
            public void onFailed(final String error) {
                StackDumper.dumpStackTrace();

                mainHandler.postDelayed(() -> callback.onError(new Exception(error)), 100);
            }
        };

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requesttype", "getProfileInfo");
        paramsMap.put("contentType", "json");
        API.getAccess().makeRequest(BASE_URL, paramsMap, getCommonParams(), apiResponseListener, false);
    }

    /**
     * Only non-null fields are sent, so null leaves a field out: updateProfile(null, "x", null,
     * null, null) sends emailID plus requesttype and updateData. The reply goes straight to
     * apiResponseListener and is not posted to the main thread.
     */
    public static void updateProfile(String fullname, String email, String nationality, String dob, String nid, ApiResponseListener apiResponseListener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("requesttype", "getNonce");
        paramsMap.put("updateData", "1");
        if (fullname != null) {
            paramsMap.put("name", fullname);
        }
        if (email != null) {
            paramsMap.put("emailID", email);
        }
        if (nationality != null) {
            paramsMap.put("nationality", nationality);
        }
        if (dob != null) {
            paramsMap.put("dateOfBirth", dob);
        }
        if (nid != null) {
            paramsMap.put("nationalOrPassportID", nid);
        }
        API.getAccess().makeRequest(BASE_URL, paramsMap, getCommonParams(), apiResponseListener);
    }

    /**
     * Uploads the file at imagePath as the imageFile part. A reply with status 0 is success, and
     * any other status fails with the whole reply in the message. A reply that isn't JSON or lacks
     * status fails with the JSONException. Every outcome reaches callback on the main thread;
     * progress is only logged.
     */
    public static void uploadImage(final String imagePath, final DownloadCallback callback) {
        File file = new File(imagePath);
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "uploadImage");

        HashMap<String, File> files = new HashMap<>();
        files.put("imageFile", file);

        FileApi.Upload.upload(BASE_URL, params, files, getCommonParams(), true, new FileUploadListener() {
            @Override
            public void onUploadFinished(String response) {
                try {
                    int status = new JSONObject(response).getInt("status");
                    MainThreadPoster.getInstance().post(() -> {
                        if (status == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new Exception("Upload error with response :" + response));
                        }
                    });

                } catch (JSONException e) {
                    MainThreadPoster.getInstance().post(() -> {
                        callback.onFailure(e);
                    });
                }
            }

            @Override
            public void onUploadError(FileApiError e) {
                MainThreadPoster.getInstance().post(() -> {
                    callback.onFailure(e);
                });
            }

            @Override
            public void onUploadProgress(int percentage) {
                LogUtil.log("ProfileApi", "Progress = " + percentage);
            }
        });
    }

    /**
     * Same upload and reply handling as uploadImage, but with request type uploadNidImage and the
     * reply logic held in ProfileUploadListener.
     */
    public static void uploadNidImage(final String imagePath, final DownloadCallback callback) {
        String requestType = "uploadNidImage";
        File file = new File(imagePath);
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", requestType);

        HashMap<String, File> files = new HashMap<>();
        files.put("imageFile", file);

        FileApi.Upload.upload(BASE_URL, params, files, getCommonParams(), true, new ProfileUploadListener(callback));
    }

    public static void downloadImage(Context context, String username, FileDownloadListener fileDownloadListener) {
        downloadFile(context, "downloadImage", username, fileDownloadListener);
    }

    /**
     * Downloads into MediaFileManager.profileImageFile(username), so later downloads for the same
     * user target the same file. Finish and error reach fileDownloadListener through mainHandler.
     * Completion listeners are called at once on the thread that delivers the library callback, so
     * they can run before the posted listener does.
     */
    public static void downloadFile(final Context context, final String requestType, final String username, final FileDownloadListener fileDownloadListener) {
        File file = MediaFileManager.profileImageFile(username);
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", requestType);
        params.put("targetUsername", username);
        FileApi.Download.download(BASE_URL, file, params, getCommonParams(), new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String path) {
                mainHandler.post(() -> fileDownloadListener.onDownloadFinished(path));
                for (ErrorCallback listener : completionListeners) listener.onError(null);
            }

            @Override
            public void onDownloadError(FileApiError error) {
                mainHandler.post(() -> fileDownloadListener.onDownloadError(error));
                for (ErrorCallback listener : completionListeners) listener.onError(error);
            }

            @Override
            public void onDownloadProgress(int percentage) {
                // Progress is forwarded without posting, on the library's callback thread.
                fileDownloadListener.onDownloadProgress(percentage);
            }
        });
    }

    /**
     * A listener stays registered for every later download; the copy-on-write list lets listeners
     * be added while a download is notifying them.
     */
    public static void addCompletionListener(ErrorCallback listener) {
        completionListeners.add(listener);
    }

    /**
     * Builds a new map on each call and reads the username from UserSession each time, so callers
     * can change the result freely.
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", UserSession.getUsername());
        params.put("requesttype", "getNonce");
        return params;
    }
}
