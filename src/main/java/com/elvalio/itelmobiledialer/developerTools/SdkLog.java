package com.elvalio.itelmobiledialer.developerTools;

/**
 * The latest lines DebugLog wrote (up to about 20000 characters), for a developer to read back from
 * the dashboard.
 */
public class SdkLog {
    private static final int MAX_LENGTH = 20000;
    private static final StringBuilder logs = new StringBuilder();

    public static synchronized void add(String line) {
        logs.append(line).append('\n');
        if (logs.length() > MAX_LENGTH) {
            logs.delete(0, logs.length() - MAX_LENGTH);
        }
    }

    public static synchronized String getLogs() {
        return logs.toString();
    }
}
