package app.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.DialerConfig;

public class Preferences {
    public static SharedPreferences preferences = null;

    /**
     * Must run before any other method here, since they all use preferences directly.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences ("DialerPreference", Context.MODE_PRIVATE);
    }

    public static void putStringRaw(String key, String value) {
        // With flagThree on, both key and value are stored encrypted, so reads must go through
        // getString to match.
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);

            value = Crypto.encryptText (value);
        }
        preferences.edit ().putString(key,value).apply ();
    }

    @SuppressLint("ApplySharedPref")
    public static void putString2(String key, String value) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);

            value = Crypto.encryptText (value);
        }
        preferences.edit ().putString(key,value).apply ();
    }

    public static void putString(String key, String value) {
        putString2(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public static void putInt(String key, int value) {
        putInt2(key, value);
    }

    /**
     * Only the key is encrypted for non-string values; the values are stored plain.
     */
    public static void putBoolean2(String key, boolean value) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        preferences.edit ().putBoolean(key,value).apply ();
    }

    public static void putInt2(String key, int value) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        preferences.edit ().putInt(key,value).apply ();
    }


    public static void putLong2(String key, long i) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        preferences.edit ().putLong(key,i).apply ();
    }


    public static boolean getBoolean(String key, boolean defValue) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        String value = preferences.getString(key, defValue);
        // The stored value is decrypted only when it differs from the default, so a stored value
        // equal to defValue is returned as-is.
        if (value != null && !value.equals(defValue)) {
            value = Crypto.decryptValue (value);
        }
        else {
            value = defValue;
        }

        return value;
    }

    public static int getInt(String key, int defValue) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        return preferences.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        return preferences.getLong(key, defValue);
    }


    public static void remove2(String key) {
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        preferences.edit ().remove(key).apply ();
    }


    @SuppressLint("ApplySharedPref")
    public static void markReadyToCreateDb() {
        String key = "isReadyToCreateDB";
        if (DialerConfig.flagThree) {
            key = Crypto.encryptValue(key);
        }
        preferences.edit().putBoolean(key, true).commit();
    }
}
