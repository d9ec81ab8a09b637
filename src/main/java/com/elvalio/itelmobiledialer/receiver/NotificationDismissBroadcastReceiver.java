/*
 * When it receives a broadcast, it reads the notification id extra, logs a warning and asks
 * IntentUtil to send an audio stop request. getInt yields 0 when the id is absent.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.IntentUtil;

public class NotificationDismissBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        int notifyId = extras.getInt("com.my.app.notificationId");
        Log.w("Notification","Stop intent called");
        IntentUtil.sendAudioStopRequest(context, "someMessage");
    }
}
