/*
 * Runs after a Bluetooth ACL connection and records which Bluetooth audio route the call activity
 * is on. It fetches the AudioManager again, then checks whether A2DP is on: if so it stores
 * connectionMode 1, otherwise 2, and in both cases sets MODE_NORMAL. Only outgoing calls, and
 * incoming calls with SIPProvider.voiceRunning set, are changed; other incoming calls leave the
 * mode and connectionMode untouched. The stored connectionMode is what the receiver's disconnect
 * handling later reads to choose how to reset the route.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class AppRTCBluetoothConnectedRunnable  implements Runnable {

    public final AppRTCBluetoothReceiver receiver;

    public AppRTCBluetoothConnectedRunnable(AppRTCBluetoothReceiver receiver) {

        this.receiver = receiver;


    }

    @Override
    public void run() {

        // Reassigns the activity's shared audioManager field before it is read below.
        this.receiver.activity.audioManager = (AudioManager)this.receiver.activity.getSystemService(Context.AUDIO_SERVICE);
        Log.d("BluetoothTest", "IsVoiceRunning: "+ SIPProvider.voiceRunning + " IsConnected: "
                + CallFrameGUIActivityAppRTC.isCallConnected(this.receiver.activity) + " isA2DP:  "+ this.receiver.activity.audioManager.isBluetoothA2dpOn());

        // connectionMode: 0 = none, 1 = A2DP, 2 = SCO
        if (this.receiver.activity.audioManager.isBluetoothA2dpOn()) {
            // Outgoing calls are updated at once, whatever voiceRunning holds.
            if (!CallFrameGUIActivityAppRTC.isIncomingCall(this.receiver.activity)) {
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC OutGoingCall : " +
                        "Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set " +
                        "mode: STREAM_VOICE_CALL");
                this.receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.receiver.activity.connectionMode = 1;

            } else if (SIPProvider.voiceRunning) {
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC Incoming Call " +
                        "voiceRunning : " +
                        "Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set " +
                        "mode: STREAM_VOICE_CALL");
                if (CallFrameGUIActivityAppRTC.isCallConnected(this.receiver.activity)) {
                    this.receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    this.receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                // Stored so that a later ACL disconnect takes the A2DP branch, which only restores
                // MODE_NORMAL.
                this.receiver.activity.connectionMode = 1;
            }
        }else{
            // With A2DP off, the link is recorded as SCO (mode 2), but no SCO channel is started
            // here; only the ACTION_FOUND path in the receiver starts one.
            if (!CallFrameGUIActivityAppRTC.isIncomingCall(this.receiver.activity)) {
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC OutGoingCall : " +
                        "Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set " +
                        "mode: STREAM_VOICE_CALL");
                this.receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.receiver.activity.connectionMode = 2;

            } else if (SIPProvider.voiceRunning) {
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC Incoming Call " +
                        "voiceRunning : " +
                        "Broadcast: BluetoothDevice.ACTION_ACL_CONNECTED: A2DP STATUS: ON: AUDIO set " +
                        "mode: STREAM_VOICE_CALL");

                this.receiver.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.receiver.activity.connectionMode = 2;

            }
        }
    }
}
