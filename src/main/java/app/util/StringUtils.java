package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import app.ui.AppContext;

/**
 * Small string, intent and log helpers shared across the app.
 */
public class StringUtils {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The parts one after another, e.g. ("JPEG_", "20240101", "_") gives "JPEG_20240101_". A
     * StringBuilder part adds what it already holds.
     */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(Object... parts) {
        return join(parts);
    }

    public static String buildUrl(Object... parts) {
        return join(parts);
    }

    public static String addPrefix(String prefix, String value) {
        return prefix + value;
    }

    /**
     * A country code such as "+880" and a local number without its leading 0 make the full number.
     */
    public static String joinCodeAndNumber(String countryCode, String number) {
        return countryCode + number;
    }

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String getString(int resId) {
        return AppContext.getInstance().context.getString(resId);
    }

    public static void debug(String label, String value, String tag) {
        Log.d(tag, label + value);
    }

    public static void debugLog(String label, String value, String tag) {
        Log.d(tag, label + value);
    }

    public static void logValue(String label, String value, String tag) {
        Log.d(tag, label + ": " + value);
    }

    public static void logConcat(String label, String value, String tag) {
        Log.d(tag, label + value);
    }

    /**
     * An intent for action that carries value under key.
     */
    public static Intent createIntent(String action, String key, String value) {
        return new Intent(action).putExtra(key, value);
    }

    public static Intent buildIntent(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static Intent newIntent(String action, String key, String value) {
        return createIntent(action, key, value);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        startActivity(context, activityClass);
    }

    public static void runInBackground(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
}
