/*
 * The launcher. It shows the splash for a moment, starts the dialer service, then sends a
 * signed-in user (account key and token in UserSession, the same test DialerActivity makes) to the
 * dashboard that DialerUtils picks and a new user to the log-in or sign-up choice. For a new user
 * it stays underneath until the sign-up screens broadcast "splash_intent" with "exit".
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.UserSession;
import app.ui.AppUtil;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.login.EntranceMethodSelectionActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class SplashScreenActivity extends AppCompatActivity {

    public static final long SPLASH_DELAY_MS = 1000;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("exit")) {
                finish();
            }
        }
    };

    public final Runnable route = this::route;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("splash_intent"));
        handler.postDelayed(route, SPLASH_DELAY_MS);
    }

    public void route() {
        if (isFinishing()) {
            return;
        }
        // The log-in and sign-up screens talk to the dialer service too, so it runs for everyone.
        if (!AppUtil.isServiceRunning(this, DialerService.class)) {
            startService(new Intent(this, DialerService.class));
        }
        if (UserSession.isLoggedIn()) {
            startActivity(new Intent(this, DialerUtils.getDashboardClass()));
            finish();
        } else {
            startActivity(new Intent(this, EntranceMethodSelectionActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(route);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}
