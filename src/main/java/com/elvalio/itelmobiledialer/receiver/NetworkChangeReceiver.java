/*
 * On any broadcast it receives, it sends a local signal intent with TYPE_NETWORK_STATE_CHANGED set
 * to true through DialerGuiBroadcaster's shared manager, without looking at the incoming intent.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.DialerGuiBroadcaster;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent signalIntent = new Intent("com.elvalio.itelmobiledialer.signal");
        signalIntent.putExtra("TYPE_NETWORK_STATE_CHANGED", true);
        DialerGuiBroadcaster.instance.broadcastManager.sendBroadcast(signalIntent);
    }
}
