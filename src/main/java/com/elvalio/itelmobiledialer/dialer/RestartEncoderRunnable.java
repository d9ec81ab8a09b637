/*
 * Wraps the activity's video encoder restart so the codec switch receiver can post it as a
 * Runnable.
 */
package com.elvalio.itelmobiledialer.dialer;

public class RestartEncoderRunnable implements Runnable {

    public final CodecSwitchReceiver receiver;

    public RestartEncoderRunnable(CodecSwitchReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.restartVideoEncoder();
    }
}
