/*
 * Callback that receives the confirmed future time in epoch milliseconds.
 */
package app.ui.datetime;

public interface TimeSelectedListener {
    void onTimeSelected(long timeMillis);
}
