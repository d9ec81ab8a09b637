/*
 * Sends intents through the app-local broadcast manager via a static instance, which must be
 * assigned before send is called.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastSender {
    public LocalBroadcastManager broadcastManager;
    public static BroadcastSender instance;

    public BroadcastSender(Context ctx) {
        broadcastManager = LocalBroadcastManager.getInstance(ctx);
    }

    public static void send(Intent intent) {
        instance.broadcastManager.sendBroadcast(intent);
    }
}
