package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MissedCallBroadcaster {
    public static LocalBroadcastManager broadcaster = null;

    /**
     * Throws if broadcaster has not been set before the call.
     */
    public static void sendMissedCallCount() {
        Intent intent = new Intent ("com.elvalio.itelmobiledialer.dashboardintent");
        intent.putExtra("TYPE_MISSED_CALL_COUNT_SIGNAL", getMissedCallCount());
        broadcaster.sendBroadcast(intent);
    }

    public static int getMissedCallCount() {
        // The count is read through Preferences, so the key is encrypted when flagThree is on.
        return Preferences.getInt ("KEY_MISSED_CALL_COUNT", 0);
    }
}
