/*
 * Chooses the app's UI language once per process and applies it to the application resources. The
 * chosen position indexes two parallel resource arrays, LanguageISO and CountryISO, and their
 * entries at that position form the Locale. Any exception along the way, such as an index past the
 * end of either array, is logged and leaves the configuration unchanged.
 */
package app.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.cache.Preferences;

import com.elvalio.material.R;

import java.util.Locale;

public class LanguageManager {
    /**
     * -1 means not yet resolved. Once it is set, later calls skip the lookup and only reapply the
     * locale.
     */
    public static int isoIndex = -1;
    public static TagLogger logger=new TagLogger("LanguageManager");

    public static void applyLanguage() {
        try {
            if(isoIndex==-1) {
                isoIndex=Preferences.getInt("LANGUAGE_ISO_POSITION", -1);
                logger.info("isoIndex = "+isoIndex);

                // With no saved choice, the handset language is compared, ignoring case, with each
                // LanguageISO entry. A match at position 3, for example, is saved so later
                // processes read it directly.
                if(isoIndex==-1) {
                    String handsetLanguageISO=AppContext.getInstance().context.getResources().getConfiguration().locale.getLanguage();
                    logger.info("handsetLanguageISO = "+handsetLanguageISO);
                    String languageISO[]=AppContext.getInstance().context.getResources().getStringArray(R.array.LanguageISO);
                    for(int i=0; i<languageISO.length; i++) {
                        logger.info("i = "+i+" languageISO[i] = "+languageISO[i]+" vs handsetLanguageISO = "+handsetLanguageISO);
                        if(languageISO[i].equalsIgnoreCase(handsetLanguageISO)) {
                            isoIndex=i;
                            Preferences.putInt2("LANGUAGE_ISO_POSITION", isoIndex);
                            break;
                        }
                    }
                }

                // The fallback position 2 is not saved, so the next process repeats the matching.
                if(isoIndex==-1) {
                    logger.info("isoIndex is -1");
                    isoIndex=2;
                }
            }

            Resources res = AppContext.getInstance().context.getResources();

            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale(AppContext.getInstance().context.getResources().getStringArray(R.array.LanguageISO)[isoIndex], AppContext.getInstance().context.getResources().getStringArray(R.array.CountryISO)[isoIndex]);
            res.updateConfiguration(conf, dm);
        } catch (Exception e){
            logger.error(e);
            e.printStackTrace();
        }
    }
}
