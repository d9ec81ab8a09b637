package com.elvalio.itelmobiledialer.saas;

import android.content.Context;
import android.content.Intent;

import app.util.DialerUtils;

/**
 * Opens the configured dashboard for an embedding app, whose context need not be an activity.
 */
public class DashboardLauncher {

    public static void startDashboard(Context context) {
        Intent intent = new Intent(context, DialerUtils.getDashboardClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
