/*
 * Captures the calling thread's current stack as text, one frame per line under a dashed
 * separator, writes it to the Android info log and returns the same text.
 */
package app.testing;

import android.util.Log;

import java.util.HashMap;

public class StackDumper {
    private static HashMap<String, Integer> hashHits = new HashMap<String, Integer>();

    public static String dumpStackTrace() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        StringBuilder sb = new StringBuilder();
        sb.append("------------------------------------------------").append("\n");
        for (StackTraceElement element : stackTrace) {
            sb.append(element.toString()).append("\n");
        }
        Log.i("voldemort", sb.toString());

        return sb.toString();
    }

}
