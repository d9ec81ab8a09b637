/*
 * Completion callback for caller ID add and remove, where a null argument means success and a
 * non-null one carries the failure.
 */
package app.callerid;

public interface ErrorCallback {
    void onError(Exception e);
}
