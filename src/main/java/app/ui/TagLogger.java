/*
 * Thin wrapper over android.util.Log that writes under one tag fixed at construction and swaps in
 * placeholder text when a message is null.
 */
package app.ui;

import android.util.Log;

public class TagLogger {

    public String tag = "iftaLog";

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {

        if (message != null) Log.i(this.tag, message);
        else Log.i(this.tag, "no data send on logger");

    }

    public void error(String message) {

        if (message != null) Log.e(this.tag, message);
        else Log.e(this.tag, "No error message found");

    }

    /**
     * Logs only the localized message, without the stack trace. A null exception, or one with no
     * message, logs the placeholder instead.
     */
    public void error(Exception e) {

        if (e != null && e.getLocalizedMessage() != null) {
            Log.e(this.tag, e.getLocalizedMessage());
        } else Log.e(this.tag, "No error message found");

    }
}
