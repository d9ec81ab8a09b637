/*
 * Starts the activity's primary and secondary animations on their two views, reaching the activity
 * and both animations through the given task.
 */
package com.elvalio.itelmobiledialer.dialer;

public class AppRTCAnimationRunnable implements  Runnable {

    public final AppRTCAnimationTask timerTask;

    public AppRTCAnimationRunnable(AppRTCAnimationTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        this.timerTask.activity.primaryView.startAnimation(this.timerTask.activity.primaryAnimation);
        CallFrameGUIActivityAppRTC.getSecondaryView(this.timerTask.activity).startAnimation(this.timerTask.activity.secondaryAnimation);
    }
}
