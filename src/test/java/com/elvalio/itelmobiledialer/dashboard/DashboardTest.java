package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;
import app.ui.AppContext;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.material.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/** A signed-in start opens the dashboard the setting names; the balance comes from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardTest {
    private static final Class<?>[] DASHBOARDS = {AntDashboardActivity.class, BeeDashboardActivity.class,
            CatDashboardActivity.class, DogDashboardActivity.class, ElephantDashboardActivity.class,
            FoxDashboardActivity.class, GiraffeDashboardActivity.class, HorseDashboardActivity.class};

    @Before
    public void signIn() throws Exception {
        OperatorServer.startDefault();
        // What the Application sets up before any screen, then a signed-in account.
        Application application = RuntimeEnvironment.getApplication();
        AppContext.getInstance().context = application;
        UserSession.init(application);
        Preferences.init(application);
        ChatUtils.initSettings();
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        ChatUtils.configureFileApi();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's next screen after its delay. */
    private static Intent startFromLauncher() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return next;
    }

    /** The texts shown on the dashboard: tab badges, and the bottom bar's labels on Dog and Elephant. */
    private static List<String> shown(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static boolean showsBadges(BaseDashboardActivity dashboard) {
        List<String> texts = shown(dashboard.getWindow().getDecorView(), new ArrayList<>());
        return texts.contains("3") && (texts.contains("1") || texts.stream().anyMatch(text -> text.endsWith("(1)")));
    }

    @Test
    public void eachSettingOpensItsDashboardWithTabsAndBadges() throws Exception {
        Message2 unseen = new Message2();
        unseen.callerId = "unseen-1";
        unseen.number = "8801711000002";
        unseen.messageType = 1;
        unseen.status = 1;
        Thread insert = new Thread(() -> AppDatabase.getInstance().messageDao().insert(unseen));
        insert.start();
        insert.join();
        DashboardType[] types = DashboardType.values();
        for (int t = 0; t < types.length; t++) {
            // Opening the calls tab below marks the missed calls seen.
            Preferences.putInt("KEY_MISSED_CALL_COUNT", 3);
            Preferences.putStringRaw("DASHBOARD_TYPE_KEY", "com.reve.base.dashboard.type." + types[t].name());
            ChatUtils.initSettings();
            assertEquals(DASHBOARDS[t], DialerUtils.getDashboardClass());
            Intent next = startFromLauncher();
            assertEquals(DASHBOARDS[t].getName(), next.getComponent().getClassName());

            ActivityController<? extends BaseDashboardActivity> controller = Robolectric.buildActivity(
                    DASHBOARDS[t].asSubclass(BaseDashboardActivity.class), next).setup();
            BaseDashboardActivity dashboard = controller.get();
            waitFor(() -> showsBadges(dashboard));
            assertTrue(types[t].name(), showsBadges(dashboard));
            assertTrue(dashboard.tabLayout.getTabCount() >= 2);
            assertEquals(dashboard.tabLayout.getTabCount(), dashboard.viewPager.getAdapter().getCount());
            dashboard.tabLayout.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, dashboard.viewPager.getCurrentItem());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void changeDashboardSavesTheChoiceAndRestartsIntoIt() {
        ChangeDashboardActivity change = Robolectric.buildActivity(ChangeDashboardActivity.class).setup().get();
        change.dashboardGroup.check(R.id.rb_dashboard_fox);
        change.onApply(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(change).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(FoxDashboardActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTheServersBalanceAndFetchesItAgain() throws Exception {
        OperatorServer.startDefault().account("8801711000001").put("balance", "25.50");
        Intent next = startFromLauncher();
        ActivityController<HorseDashboardActivity> controller =
                Robolectric.buildActivity(HorseDashboardActivity.class, next).setup();
        HorseDashboardActivity dashboard = controller.get();
        waitFor(() -> dashboard.balanceView.getText().toString().contains("25.50"));
        assertTrue(dashboard.balanceView.getText().toString(), dashboard.balanceView.getText().toString().contains("25.50"));

        OperatorServer.startDefault().account("8801711000001").put("balance", "7.25");
        controller.pause().resume();
        waitFor(() -> dashboard.balanceView.getText().toString().contains("7.25"));
        assertTrue(dashboard.balanceView.getText().toString(), dashboard.balanceView.getText().toString().contains("7.25"));
        controller.pause().stop().destroy();
    }
}
