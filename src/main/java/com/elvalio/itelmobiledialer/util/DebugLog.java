package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.ui.AppContext;

import com.elvalio.itelmobiledialer.developerTools.SdkLog;

/**
 * The app's log and short-message helper. DialerApplication builds one instance from config with
 * the context, tag and lowest level to write; messages below that level are dropped. The show*,
 * message and the calls with show set also put the text on screen as a toast.
 */
public class DebugLog {

    public enum LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public static class Config {
        public Context context;
        public LogLevel level = LogLevel.DEBUG;
        public String tag = "DebugLog";

        public Config(Context context) {
            this.context = context;
        }
    }

    public static Config config;
    public static DebugLog instance;

    public final Context context;
    public final String tag;
    public final LogLevel level;

    public DebugLog(Context context, String tag, LogLevel level) {
        this.context = context;
        this.tag = tag;
        this.level = level;
        instance = this;
    }

    private static void write(LogLevel level, String message) {
        String tag = instance == null ? "DebugLog" : instance.tag;
        if (instance != null && level.ordinal() < instance.level.ordinal()) {
            return;
        }
        Log.println(Log.VERBOSE + level.ordinal(), tag, String.valueOf(message));
        SdkLog.add(level + " " + message);
    }

    private static void toast(final String message) {
        final Context context = instance != null ? instance.context : AppContext.getInstance().context;
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void log(String message) {
        write(LogLevel.INFO, message);
    }

    public static void log(String message, boolean show) {
        write(LogLevel.INFO, message);
        if (show) toast(message);
    }

    public static void print(String message) {
        write(LogLevel.INFO, message);
    }

    public static void debug(String message) {
        write(LogLevel.DEBUG, message);
    }

    public static void logDebug(String message) {
        write(LogLevel.DEBUG, message);
    }

    public static void info(String message) {
        write(LogLevel.INFO, message);
    }

    public static void info(String message, boolean show) {
        log(message, show);
    }

    public static void logInfo(String message) {
        write(LogLevel.INFO, message);
    }

    public static void logWarning(String message) {
        write(LogLevel.WARN, message);
    }

    public static void error(String message) {
        write(LogLevel.ERROR, message);
    }

    public static void logError(String message) {
        write(LogLevel.ERROR, message);
    }

    public static void logError(String message, boolean show) {
        write(LogLevel.ERROR, message);
        if (show) toast(message);
    }

    public static void logException(Throwable e) {
        write(LogLevel.ERROR, Log.getStackTraceString(e));
    }

    public static void show(String message) {
        log(message, true);
    }

    public static void showToast(String message) {
        log(message, true);
    }

    public static void showMessage(String message) {
        log(message, true);
    }

    public static void message(String message) {
        log(message, true);
    }

    public static void showError(String message) {
        logError(message, true);
    }
}
