/*
 * Tracks whether any activity of the app is resumed and tells the dialer side through local
 * broadcasts when the app goes to the background and comes back. Resume and pause events move a
 * shared counter. When the counter reaches zero, a check runs one second later, and only if it is
 * still zero are a pause broadcast sent and a flag set. The next resume sees the flag, sends the
 * resume broadcast and clears the flag. Both broadcasts use the context saved on activity
 * creation, so an activity must have been created first.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public String tag = "Foreground";

    /**
     * Resumes minus pauses. Moving from activity A to B pauses A (1 to 0) and then resumes B (0 to
     * 1), so the delayed check reads 1 and sends nothing.
     */
    public int startedCount;
    public Context context;
    public static ForegroundTracker instance;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // new activity created i.e. app is in foreground
        context = activity.getApplicationContext();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(tag, "onActivityResumed");
        startedCount++;
        if (sentPauseBroadcast) {
            Intent i = StringUtils.createIntent("com.elvalio.itelmobiledialer.dialerguiintent", "RESUME_REGISTER_UNREGISTER_DIALER", "RESUME_REGISTER_UNREGISTER_DIALER");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            sentPauseBroadcast = false;
        }
    }

    /**
     * Set only after a pause broadcast went out, so one resume broadcast follows each background
     * period and none is sent on first launch.
     */
    public boolean sentPauseBroadcast;
    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(tag, "onActivityPaused");
        startedCount--;
        if (startedCount == 0) {
            // wait a second before treating the app as being in the background
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (startedCount == 0) {
                        Log.d(tag, "App in Background");
                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("PAUSE_REGISTER_UNREGISTER_DIALER", "PAUSE_REGISTER_UNREGISTER_DIALER");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        sentPauseBroadcast = true;
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
