// Stand-in for the SIP stack's process state (com.elvalio.itelmobiledialer.signalling, not published):
// whether the stack has finished starting, whether a screen is in front, and the media start time.
package com.elvalio.itelmobiledialer.signalling.sipUtil;

public class ApplicationState {
    public static volatile long startTimeOfLastRun;
    private static volatile boolean initialized;
    private static volatile boolean activityVisible;

    public static boolean getInitializationState() {
        return initialized;
    }

    public static void setInitializationState(boolean done) {
        initialized = done;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
