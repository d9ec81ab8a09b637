/*
 * At broadcast time it reads the autostart preference and, only if that is true, opens
 * SplashScreenActivity as a launcher-style entry in a new task.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.Preferences;

import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean b;
        try{
            b = Preferences.getBoolean("autostart", false);
        }
        catch(ClassCastException e){
            b=false;
        }
        if(b){
            Intent smsIntent = new Intent(context,
                    SplashScreenActivity.class);
            smsIntent.setAction(Intent.ACTION_MAIN);
            smsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A receiver context is not an activity, so the new-task flag is required to start an
            // activity from here.
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(smsIntent);
        }

    }
}
