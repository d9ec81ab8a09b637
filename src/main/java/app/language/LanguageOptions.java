/*
 * Keeps the language choices in three tables keyed by index, holding names, language codes and
 * country codes. A shared LiveData holds the current language name. Stored indexes are read from
 * preferences and written back to them.
 */
package app.language;

import androidx.lifecycle.MutableLiveData;

import app.cache.Crypto;
import app.cache.Preferences;
import app.cache.PrefsHolder;

import java.util.HashMap;

public class LanguageOptions {
    /**
     * Indexes 0, 1 and 2 line up across all three maps, so one index gives a name, a code and a
     * country.
     */
    public static final HashMap<Integer, String> languageNames = new HashMap<>(3);
    public static final HashMap<Integer, String> languageCodes = new HashMap<>(3);
    public static final HashMap<Integer, String> countryCodes = new HashMap<>(3);

    public static MutableLiveData<String> currentLanguage = new MutableLiveData<>();

    static {
        languageNames.put(0, "English");
        languageNames.put(1, "Русский");
        languageNames.put(2, "Azərbaycan");

        languageCodes.put(0, "en");
        languageCodes.put(1, "ru");
        languageCodes.put(2, "az");

        countryCodes.put(0, "US");
        countryCodes.put(1, "RU");
        countryCodes.put(2, "AZ");
    }

    public static String[] getSupportedLanguages(){
        return new String[]{"English"};
    }

    public static String getCurrentLanguage(){
        try {
            // The stored index picks from getSupportedLanguages(), which has one entry. For
            // example, a stored 2 throws an out-of-bounds exception, and the catch returns
            // English.
            return getSupportedLanguages()[PrefsHolder.preferences.getInt(Crypto.encryptValue("language"), 0)];
        }catch (Exception e){
            return "English";
        }
    }

    public static MutableLiveData<String> getCurrentLanguageLiveData(){
        String lang;
        try {
            lang = getSupportedLanguages()[PrefsHolder.preferences.getInt(Crypto.encryptValue("language"), 0)];
        }catch (Exception e){
            lang = "English";
        }

        // Each call refreshes the shared LiveData from preferences, and setValue must run on the
        // main thread.
        currentLanguage.setValue(lang);
        return currentLanguage;
    }

    public static void setCurrentLanguage(int i){
        Preferences.putInt2("language", i);
        currentLanguage.setValue(getSupportedLanguages()[i]);
    }
}
