/*
 * Timer task whose run posts a new VideoAnimationRunnable built around itself to the activity's
 * main handler, moving each tick off the timer thread. delayMillis is only stored here.
 */
package com.elvalio.itelmobiledialer.dialer;

import java.util.TimerTask;

public class VideoAnimationTask extends TimerTask {

    public final CallFrameGUIActivity outer;
    public final long delayMillis;

    public VideoAnimationTask(CallFrameGUIActivity activity, long delayMillis) {
        this.outer = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        CallFrameGUIActivity.getMainHandler(outer).post(new VideoAnimationRunnable(this));
    }
}
