/*
 * Starts video playback on the receiver's activity, passing true as the last flag.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.util.Log;

import com.elvalio.itelmobiledialer.video.player.RenderingSurface;

public class StartPlayingFromReceiverRunnable implements Runnable {

    public final CodecSwitchReceiver receiver;

    public StartPlayingFromReceiverRunnable(CodecSwitchReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Log.d("VideoCallActivity", "startPlaying() called from receiver");
        // A new RenderingSurface is built on every run from the holder's surface at that moment.
        // This differs from StartPlayingRunnable only by the log line and the true flag.
        CallFrameGUIActivity.startPlaying(receiver.activity, new RenderingSurface(CallFrameGUIActivity.getVideoView(receiver.activity).getHolder().getSurface(), receiver.activity), true);
    }
}
