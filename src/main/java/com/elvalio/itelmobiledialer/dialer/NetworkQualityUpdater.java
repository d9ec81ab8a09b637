package com.elvalio.itelmobiledialer.dialer;

import android.os.Handler;

// Refreshes the network quality label and reschedules itself every five seconds
public class NetworkQualityUpdater implements Runnable {

    public final CallFrameGUIActivity activity;

    public NetworkQualityUpdater(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Handler handler = CallFrameGUIActivity.getHandler(activity);
        handler.post(new NetworkQualityPost(this));
        CallFrameGUIActivity.getHandler(activity).postDelayed(this, 5000);
    }
}
