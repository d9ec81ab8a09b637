package app.ui;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.util.ChatUtils;

/** What DialerApplication sets up before any screen, for tests that run the app's code under a plain Application. */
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
}
