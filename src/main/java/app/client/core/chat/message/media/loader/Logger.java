package app.client.core.chat.message.media.loader;

import android.util.Log;

public class Logger {
    public static void debug(String message) {
        Log.d("ChatMedia", String.valueOf(message));
    }
}
