/*
 * Keeps this service alive by chaining alarms that restart it. On creation it also starts
 * ReveFirebaseMessagingService. Each start command schedules a restart 15 minutes out and returns
 * START_STICKY, so the system recreates the service after killing it. Destruction schedules the
 * same alarm. When the app's task is removed, the service stores a preference value and schedules
 * a restart 30 seconds later.
 */
package app.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.cache.Preferences;

import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;

public class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only in started mode.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start, including one fired by the alarm, schedules the next restart, so the chain
        // goes on as long as the check in scheduleAlarm passes.
        scheduleAlarm();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The messaging service is started once for each creation of this service, not for each
        // start command.
        Intent intent = new Intent(this, ReveFirebaseMessagingService.class);
        startService(intent);
        Log.e("push", " on initialize  called");

    }

    @Override
    public void onDestroy() {
        Log.e("push", " on destroy command  called");
        // The alarm is set before super.onDestroy so that a restart is already pending when the
        // service stops.
        scheduleAlarm();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("push", " ontaskremoved  called");
        int mobilType;

        mobilType = 100;
        Preferences.putInt2("key_protected_apps_flag", mobilType);


        Intent restartIntent = new Intent(getApplicationContext(), KeepAliveService.class);
        // The request code 1001 and target match those in scheduleAlarm, so both build an equal
        // PendingIntent, and setting an alarm with it replaces any pending alarm for that intent;
        // this 30 s restart therefore supersedes a pending 15 minute one.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1001,
                restartIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP takes a time since boot, so 30000 is added to the current
        // uptime and the alarm fires 30 s from now.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000, restartPendingIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("push", " on trim memory  called");
    }

    public final void scheduleAlarm() {

        long cur_time = System.currentTimeMillis();
        // key_alarm_time holds wall-clock milliseconds, while the alarms count time since boot;
        // when the key is absent, the default of cur_time makes the check below pass.
        long prev_time = Preferences.getLong("key_alarm_time", cur_time);

        // The stored value is the time of the last scheduling, so this passes unless the wall
        // clock now reads earlier than that, for example after the clock was set back.
        if (cur_time >= prev_time) {

            Intent intent = new Intent(getApplicationContext(), KeepAliveService.class);
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1001,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 15*60*1000 = 900000 ms, added to the current time since boot, so the alarm fires
            // 15 minutes from now.
            alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15 * 60 * 1000, pendingIntent);

            // Remember when the alarm was last scheduled.
            Preferences.putLong2("key_alarm_time", cur_time);


        } else {
            Log.e("alarm", " time not expired yet");
        }

    }
}
