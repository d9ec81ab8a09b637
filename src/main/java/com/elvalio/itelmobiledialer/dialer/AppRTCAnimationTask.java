package com.elvalio.itelmobiledialer.dialer;

import java.util.TimerTask;

public class AppRTCAnimationTask extends TimerTask {

    public final CallFrameGUIActivityAppRTC activity;

    public AppRTCAnimationTask(CallFrameGUIActivityAppRTC activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new AppRTCAnimationRunnable(this));
    }
}
