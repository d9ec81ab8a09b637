package app.cache;

import android.content.SharedPreferences;

/**
 * Holds a shared preferences reference that stays null until assigned elsewhere.
 */
public class PrefsHolder {
    public static SharedPreferences preferences = null;
}
