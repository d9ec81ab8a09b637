/*
 * Posts local dialer GUI broadcasts through a static instance, which must be assigned before
 * sendGuiIntent is called.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DialerGuiBroadcaster {
    public LocalBroadcastManager broadcastManager = null;
    public static DialerGuiBroadcaster instance;

    public DialerGuiBroadcaster(Context ctx) {
        broadcastManager = LocalBroadcastManager.getInstance(ctx);
    }

    public static void sendGuiIntent(String msg) {
        Intent guiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        guiIntent.setAction("com.elvalio.itelmobiledialer.dialerguiintent");
        // The message becomes the extra's key with an empty array as its value, so receivers check
        // which key is present.
        guiIntent.putExtra(msg, new String[]{});
        instance.broadcastManager.sendBroadcast(guiIntent);
    }
}
