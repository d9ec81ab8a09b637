package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.cache.UserSession;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserLandsOnTheChoiceAndSignedInUserOnTheDashboard() {
        assertEquals(EntranceMethodSelectionActivity.class.getName(), launch().getComponent().getClassName());
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        assertEquals(DialerUtils.getDashboardClass().getName(), launch().getComponent().getClassName());
    }
}
