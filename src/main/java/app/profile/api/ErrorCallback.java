/*
 * Callback that receives null on success, or the failure's exception.
 */
package app.profile.api;

public interface ErrorCallback {
    void onError(Exception exception);
}
