/*
 * Base activity that closes itself on a local exit broadcast and tracks, through static flags,
 * whether a dialer screen exists and is in the foreground. onCreate registers the receiver,
 * applies the language setting and finishes at once if the session lacks an account key or token.
 * It then marks the dialer open in preferences. onDestroy unregisters the receiver and clears
 * alive.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.Preferences;
import app.cache.UserSession;
import app.util.DialerUtils;

public class DialerActivity extends AppCompatActivity {
    /**
     * Both flags are static, so they are shared by every instance and subclass, and the latest
     * lifecycle call from any of them decides their value.
     */
    public static boolean inForeground = false;
    public static boolean alive = false;

    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only the presence of the exit key matters; its value is ignored.
                if (extras.containsKey("exit"))
                    DialerActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter exitFilter = new IntentFilter("com.elvalio.itelmobiledialer.exitintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, exitFilter);
        DialerUtils.applyLanguageSetting(getBaseContext());

        boolean loggedIn = UserSession.getAccountKey().length() != 0 && UserSession.getAccountToken().length() != 0;
        // finish() only schedules the close, so the flags and the DIALER_OPEN preference below are
        // still set for an activity that is leaving.
        if (!loggedIn) finish();

        alive = true;
        inForeground = true;
        Preferences.putBoolean2("DIALER_OPEN", true);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so every created instance
        // releases its receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
        alive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }
}
