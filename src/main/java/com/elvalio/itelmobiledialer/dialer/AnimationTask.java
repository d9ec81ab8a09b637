/*
 * Timer task whose every run hands the work to the activity's UI thread by posting a new
 * AnimationRunnable built around itself.
 */
package com.elvalio.itelmobiledialer.dialer;


import java.util.TimerTask;

public class AnimationTask extends TimerTask {

    public final CallFrameGUIActivity activity;

    public AnimationTask(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AnimationRunnable(this));
    }
}
