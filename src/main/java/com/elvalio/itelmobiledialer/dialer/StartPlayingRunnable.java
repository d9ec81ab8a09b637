/*
 * Starts video playback on the receiver's activity with a RenderingSurface built from the video
 * view's current surface, passing false where StartPlayingFromReceiverRunnable passes true.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

public class StartPlayingRunnable implements Runnable {

    public final CodecSwitchReceiver receiver;

    public StartPlayingRunnable(CodecSwitchReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        CallFrameGUIActivity.startPlaying(receiver.activity, new RenderingSurface(CallFrameGUIActivity.getVideoView(receiver.activity).getHolder().getSurface(), receiver.activity), false);
    }
}
