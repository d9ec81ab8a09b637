/*
 * Turns a profile image upload's outcome into DownloadCallback calls on the main thread. A JSON
 * reply with status 0 is success, and any other status or an unparsable reply is failure. A
 * library upload error is passed through as it is.
 */
package app.profile.api;

import app.download.files.DownloadCallback;
import app.ui.LogUtil;
import app.database.MainThreadPoster;

import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUploadListener implements FileUploadListener {
    public final DownloadCallback callback;

    public ProfileUploadListener(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUploadFinished(String response) {
        try {
            // getInt throws JSONException when status is missing or not numeric, as with a
            // plain-text error page, and the catch reports that as the failure.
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
        // Progress is only logged; callback never hears of it.
        LogUtil.log("ProfileApi", "Progress = " + percentage);
    }
}
