package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.cache.Preferences;
import app.chat.util.ChatUtils;
import app.config.DialerConfig;
import app.config.GuiConfig;
import app.ui.AppUtil;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.SignUpType;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings the start-up reads, number normalising and the language setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {
    private Application app;
    private Locale initialLocale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Preferences.init(app);
        initialLocale = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(initialLocale);
    }

    @Test
    public void initSettingsTakesTheDashboardChosenOnChangeDashboard() {
        ChatUtils.initSettings();
        assertEquals(DashboardType.HORSE, GuiConfig.dashboardType);
        assertEquals(AccountViewType.MAXI, GuiConfig.accountViewType);
        assertEquals(SignUpType.ITEL_SMS_FROM_PHONE___NUMBER, DialerConfig.signUpType);
        assertEquals(DialerType.Regular, DialerConfig.dialerType);

        // The strings ChangeDashboardActivity.onApply writes.
        Preferences.putStringRaw("DASHBOARD_TYPE_KEY", "com.reve.base.dashboard.type.DOG");
        Preferences.putStringRaw("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_TYPE_MINI");
        ChatUtils.initSettings();
        assertEquals(DashboardType.DOG, GuiConfig.dashboardType);
        assertEquals(AccountViewType.MINI, GuiConfig.accountViewType);

        // onResetDefault's markers give the built-in choice back.
        Preferences.putStringRaw("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
        Preferences.putStringRaw("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");
        ChatUtils.initSettings();
        assertEquals(DashboardType.HORSE, GuiConfig.dashboardType);
        assertEquals(AccountViewType.MAXI, GuiConfig.accountViewType);
    }

    @Test
    public void numbersNormaliseToInternationalDigits() {
        assertEquals("8801711000000", AppUtil.normalizeNumber("+880 1711-000000", 880));
        assertEquals("8801711000000", AppUtil.normalizeNumber("01711000000", 880));
        assertEquals("8801711000000", AppUtil.normalizeNumber("1711000000", 880));
        assertEquals("442079460958", AppUtil.normalizeNumber("0044 20 7946 0958", 880));
        assertEquals("*123#", AppUtil.normalizeNumber("*123#", 880));
        assertEquals("alice", AppUtil.normalizeNumber("alice", 880));
    }

    @Test
    public void languageSettingIsApplied() {
        DialerUtils.applyLanguageSetting(app);
        assertEquals(0, Preferences.getInt("language", -1));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        Preferences.putInt("language", 1);
        DialerUtils.applyLanguageSetting(app);
        assertEquals(new Locale("ru", "RU"), app.getResources().getConfiguration().getLocales().get(0));
        assertEquals("ru", Locale.getDefault().getLanguage());
    }
}
