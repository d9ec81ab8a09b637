/*
 * Reads the caller's number from the incoming-number extra when a received broadcast carries one.
 */
package com.elvalio.itelmobiledialer.nativeEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The check skips broadcasts without an incoming number, so getStringExtra is only called
        // when the extra exists.
        if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
    }
}
