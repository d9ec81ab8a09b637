package com.elvalio.itelmobiledialer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.Preferences;
import app.cache.UserSession;
import app.ui.AppSetUp;

import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.OperatorServer;

/** Log-in from the launcher through the choice screen, the dialer service and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    private ServiceController<DialerService> service;
    private EntranceMethodSelectionActivity choice;

    @Before
    public void setUp() throws Exception {
        OperatorServer.startDefault();
        UserSession.init(RuntimeEnvironment.getApplication());
        Preferences.init(RuntimeEnvironment.getApplication());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        service = Robolectric.buildService(DialerService.class, shadowOf(splash).getNextStartedService()).create();
        choice = Robolectric.buildActivity(EntranceMethodSelectionActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private LoginActivity logIn(String number, String password) {
        choice.findViewById(R.id.cvLogin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(number);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        return login;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean shows(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndTheRightOneGoesOn() throws Exception {
        LoginActivity failed = logIn("8801711000002", "0000");
        AppSetUp.waitFor(() -> shows(failed, R.string.login_failed));
        assertTrue(shows(failed, R.string.login_failed));
        assertTrue(failed.findViewById(R.id.bLogin).isEnabled());
        assertFalse(failed.isFinishing());

        LoginActivity login = logIn("8801711000002", "5678");
        AppSetUp.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileInfoUpdateActivity.class.getName(), next.getComponent().getClassName());
    }
}
