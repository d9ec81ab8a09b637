package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.UserSession;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity;
import com.elvalio.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.OperatorServer;

/**
 * The start: the stand-in server, then the launcher under the manifest's DialerApplication. It prints
 * the texts each screen shows; with -Dstart.png=FILE (and native graphics) it writes the launcher's window.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private SplashScreenActivity splash;

    private Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + ": " + texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void newUserLandsOnTheChoiceAndSignedInUserOnTheDashboard() throws Exception {
        OperatorServer.startDefault();
        Intent next = launch();
        assertTrue(texts(splash).contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        String png = System.getProperty("start.png");
        if (png != null) {
            View window = splash.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        assertEquals(EntranceMethodSelectionActivity.class.getName(), next.getComponent().getClassName());
        Activity choice = Robolectric.buildActivity(EntranceMethodSelectionActivity.class, next).setup().get();
        assertNotNull(choice.findViewById(R.id.cvLogin));
        assertTrue(texts(choice).contains(choice.getString(R.string.entrance_sign_up)));

        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        assertEquals(DialerUtils.getDashboardClass().getName(), launch().getComponent().getClassName());
    }
}
