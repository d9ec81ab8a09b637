package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

public class StartPlayingRunnable implements Runnable {

    public final CallFrameGUIActivityClosure2 receiver;

    public StartPlayingRunnable(CallFrameGUIActivityClosure2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        CallFrameGUIActivity.startPlaying(receiver.activity, new RenderingSurface(CallFrameGUIActivity.getVideoView(receiver.activity).getHolder().getSurface(), receiver.activity), false);
    }
}
