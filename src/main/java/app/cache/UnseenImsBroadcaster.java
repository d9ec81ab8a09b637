package app.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UnseenImsBroadcaster {
    public static LocalBroadcastManager broadcaster = null;

    /**
     * Sends only a signal flag, not the count; throws if broadcaster is still null.
     */
    public static void broadcastUnseenImsCount() {
        Intent intent = new Intent ("com.elvalio.itelmobiledialer.dashboardintent");

        intent.putExtra("TYPE_UNSEEN_IMS_COUNT_SIGNAL", true);

        broadcaster.sendBroadcast(intent);
    }
}
