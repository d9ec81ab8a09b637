/*
 * Starts the local and remote view animations on the task's activity when run, so both restart
 * together.
 */
package com.elvalio.itelmobiledialer.dialer;

public class AnimationRunnable implements Runnable {

    public final AnimationTask task;

    public AnimationRunnable(AnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.localView.startAnimation(task.activity.localAnimation);
        task.activity.remoteView.startAnimation(task.activity.remoteAnimation);
    }
}
