package com.elvalio.itelmobiledialer.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's privacy and data-usage choices, such as whether media is fetched on Wi-Fi
 * (MEDIA_ON_WIFI_DATA) or on mobile data (MEDIA_ON_MOBILE_DATA). A choice never made is on.
 */
public class AccountPreference {
    public static SharedPreferences preferences;

    public static void register(Context context) {
        preferences = context.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return preferences == null || preferences.getBoolean(key, true);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
