package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.view.View;
import android.view.animation.Animation;

/**
 * The call screen for audio calls; the running-call notification opens it. It is the video call
 * screen with its own Bluetooth receiver and its views named by role: the primary view shows the
 * far side and the secondary one the user.
 */
public class CallFrameGUIActivityAppRTC extends CallFrameGUIActivity {

    public View primaryView;
    public View secondaryView;
    public Animation primaryAnimation;
    public Animation secondaryAnimation;

    @Override
    public BroadcastReceiver createBluetoothReceiver() {
        return new AppRTCBluetoothReceiver(this);
    }

    @Override
    public void scheduleAnimations() {
        primaryView = remoteView;
        secondaryView = localView;
        primaryAnimation = remoteAnimation;
        secondaryAnimation = localAnimation;
        animationTimer.schedule(new AppRTCAnimationTask(this), 5000);
        animationTimer.schedule(new VideoAnimationTask(this, 5000), 1000, 1000);
    }

    public void refreshBluetoothState() {
        updateAudioRoute();
    }

    public void resetAudioState() {
        clearAudioRoute();
    }

    public static boolean isCallConnected(CallFrameGUIActivityAppRTC activity) {
        return activity.connected;
    }

    public static View getSecondaryView(CallFrameGUIActivityAppRTC activity) {
        return activity.secondaryView;
    }
}
