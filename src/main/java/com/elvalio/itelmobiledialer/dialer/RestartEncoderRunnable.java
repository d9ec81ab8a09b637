package com.elvalio.itelmobiledialer.dialer;

public class RestartEncoderRunnable implements Runnable {

    public final CallFrameGUIActivityClosure2 receiver;

    public RestartEncoderRunnable(CallFrameGUIActivityClosure2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.restartVideoEncoder();
    }
}
