package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.util.ChatUtils;

/**
 * What DialerApplication sets up before any screen, for tests that run the app's code under a plain
 * Application; and the wait and the screen reading that the job tests share.
 */
public final class AppSetUp {
    private AppSetUp() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().context = app;
        UserSession.init(app);
        Preferences.init(app);
        ChatUtils.resources = app.getResources();
        ChatUtils.initSettings();
        return app;
    }

    /** Runs the main looper, without moving its clock, until done holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that view and the views in it show, added to texts. */
    public static List<String> shown(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
