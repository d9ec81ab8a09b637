/*
 * Lazily created, process-wide holder for the application context and app name, filled in by
 * DialerApplication.onCreate; getInstance is not synchronized.
 */
package app.ui;

import android.content.Context;

public class AppContext {
    public static AppContext ourInstance;
    public Context context;
    public String appName;

    public static AppContext getInstance() {
        if (ourInstance == null) {
            ourInstance = new AppContext();
        }
        return ourInstance;
    }

}
