package com.elvalio.itelmobiledialer.dialer;

public class AnimationRunnable implements Runnable {

    public final CallFrameGUIActivityClosure7 task;

    public AnimationRunnable(CallFrameGUIActivityClosure7 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.localView.startAnimation(task.activity.localAnimation);
        task.activity.remoteView.startAnimation(task.activity.remoteAnimation);
    }
}
