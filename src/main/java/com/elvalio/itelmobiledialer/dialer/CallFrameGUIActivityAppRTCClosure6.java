package com.elvalio.itelmobiledialer.dialer;

import java.util.TimerTask;

public class CallFrameGUIActivityAppRTCClosure6 extends TimerTask {

    public final CallFrameGUIActivityAppRTC activity;

    public CallFrameGUIActivityAppRTCClosure6(CallFrameGUIActivityAppRTC activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new CallFrameGUIActivityAppRTCClosure6Runnable(this));
    }
}
