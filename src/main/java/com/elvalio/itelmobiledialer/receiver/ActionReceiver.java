/*
 * On any broadcast it receives, it asks IntentUtil to send an audio stop request with a fixed
 * message, then logs a warning. It never reads the incoming intent.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvalio.itelmobiledialer.util.IntentUtil;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IntentUtil.sendAudioStopRequest(context,"Some Message");
        Log.w("Notification","Send broadcast from action receiver");
    }
}
