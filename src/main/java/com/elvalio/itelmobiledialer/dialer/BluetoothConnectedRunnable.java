/*
 * Reacts to a Bluetooth connection by loading the audio service into the receiver's activity, then
 * setting the audio mode and the activity's connectionMode. The choice depends on whether A2DP is
 * on and whether the call is incoming. Outgoing calls are handled at once. Incoming calls are
 * handled only while SIPProvider.voiceRunning is set, so an incoming call without running voice
 * leaves both the mode and connectionMode untouched.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class BluetoothConnectedRunnable implements Runnable {

    public final BluetoothReceiver receiver;

    public BluetoothConnectedRunnable(BluetoothReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The manager is stored on the activity before any check below, because every branch reads
        // it back through receiver.activity.audioManager.
        receiver.activity.audioManager = (AudioManager) receiver.activity.getSystemService(Context.AUDIO_SERVICE);
        // Record the connection mode (1 = A2DP, 2 = otherwise) and keep the audio in normal mode
        Log.d("BluetoothTest", "IsVoiceRunning: " + SIPProvider.voiceRunning
                + " IsConnected: " + CallFrameGUIActivity.isHeadsetConnected(receiver.activity)
                + " isA2DP:  " + receiver.activity.audioManager.isBluetoothA2dpOn());

        if (receiver.activity.audioManager.isBluetoothA2dpOn()) {

            // An outgoing call needs no voiceRunning check and is marked as mode 1 straight away.
            if (!CallFrameGUIActivity.isIncomingCall(receiver.activity)) {
                Log.d("BluetoothTest", "CallFrameGUIActivity OutGoingCall : Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                receiver.activity.connectionMode = 1;
            } else {
                if (SIPProvider.voiceRunning) {
                    Log.d("BluetoothTest", "CallFrameGUIActivity Incoming Call voiceRunning : Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                    // Both headset branches set MODE_NORMAL, so the outcome does not depend on the
                    // headset state.
                    if (CallFrameGUIActivity.isHeadsetConnected(receiver.activity)) {
                        receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else {
                        receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    receiver.activity.connectionMode = 1;
                }
            }

        } else {

            // With A2DP off the handling mirrors the branch above, except that connectionMode
            // becomes 2.
            if (!CallFrameGUIActivity.isIncomingCall(receiver.activity)) {
                Log.d("BluetoothTest", "CallFrameGUIActivity OutGoingCall : Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                receiver.activity.connectionMode = 2;
            } else {
                // If an incoming call has no running voice, nothing is changed, and connectionMode
                // keeps whatever value it held before.
                if (SIPProvider.voiceRunning) {
                    Log.d("BluetoothTest", "CallFrameGUIActivity Incoming Call voiceRunning : Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                    receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    receiver.activity.connectionMode = 2;
                }
            }
        }
    }
}
