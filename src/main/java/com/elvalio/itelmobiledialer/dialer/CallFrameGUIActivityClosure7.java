package com.elvalio.itelmobiledialer.dialer;

import androidx.appcompat.app.AppCompatActivity;

import java.util.TimerTask;

public class CallFrameGUIActivityClosure7 extends TimerTask {

    public final CallFrameGUIActivity activity;

    public CallFrameGUIActivityClosure7(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((AppCompatActivity)activity).runOnUiThread(new AnimationRunnable(this));
    }
}
