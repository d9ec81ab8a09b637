package com.elvalio.itelmobiledialer.dialer;

public class CallFrameGUIActivityAppRTCClosure6Runnable implements  Runnable {

    public final CallFrameGUIActivityAppRTCClosure6 timerTask;

    public CallFrameGUIActivityAppRTCClosure6Runnable(CallFrameGUIActivityAppRTCClosure6 timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        this.timerTask.activity.primaryView.startAnimation(this.timerTask.activity.primaryAnimation);
        CallFrameGUIActivityAppRTC.getSecondaryView(this.timerTask.activity).startAnimation(this.timerTask.activity.secondaryAnimation);
    }
}
