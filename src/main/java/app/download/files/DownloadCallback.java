/*
 * Callback pair reporting either a finished download or the exception that ended it.
 */
package app.download.files;

public interface DownloadCallback {

    void onSuccess();
    void onFailure(Exception ex);
}
