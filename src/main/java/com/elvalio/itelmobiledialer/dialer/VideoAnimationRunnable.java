/*
 * Restarts the outer object's local and remote view animations during a video call.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class VideoAnimationRunnable implements Runnable {

    public final VideoAnimationTask task;

    public VideoAnimationRunnable(VideoAnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // With delayMillis at 3000, an update exactly 3000 ms ago already qualifies because the
        // test uses >=. Any exception is printed and swallowed, so it never leaves run.
        try {
            // Restart the view animations once delayMillis has passed since the last update
            if (SIPProvider.isVideoCall("") && (System.currentTimeMillis() - task.outer.lastUpdateTime >= task.delayMillis)) {
                task.outer.localView.startAnimation(task.outer.localAnimation);
                task.outer.remoteView.startAnimation(task.outer.remoteAnimation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
