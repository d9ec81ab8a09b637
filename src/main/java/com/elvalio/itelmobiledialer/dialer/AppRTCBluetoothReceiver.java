/*
 * Broadcast receiver bound to one call activity that moves call audio between Bluetooth routes as
 * devices are found, connect and disconnect. On ACTION_FOUND it either records A2DP
 * (connectionMode 1) under MODE_NORMAL or starts SCO in MODE_IN_COMMUNICATION (connectionMode 2).
 * On ACL connect it defers the same bookkeeping by 200 ms to AppRTCBluetoothConnectedRunnable. On
 * ACL disconnect it uses the stored connectionMode to decide whether SCO must be stopped before it
 * returns to MODE_NORMAL and mode 0.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class AppRTCBluetoothReceiver extends BroadcastReceiver {

    /**
     * Activity whose audioManager and connectionMode fields this receiver and its delayed runnable
     * both read and write.
     */
    public final CallFrameGUIActivityAppRTC activity;

    public AppRTCBluetoothReceiver(CallFrameGUIActivityAppRTC activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        BluetoothDevice remoteDevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // connectionMode: 0 = none, 1 = A2DP, 2 = SCO
        if(BluetoothDevice.ACTION_FOUND.equals(action)) {

            // The audioManager must already be set on the activity, because the check below
            // dereferences it.
            this.activity.refreshBluetoothState();
            if (this.activity.audioManager.isBluetoothA2dpOn()) {

                    // Outgoing calls switch at once; incoming calls only switch once
                    // SIPProvider.voiceRunning is set, and otherwise nothing changes.
                    if (!CallFrameGUIActivityAppRTC.isIncomingCall(this.activity)) {
                        Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC OutGoingCall : " +
                                "Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: ON: AUDIO set " +
                                "mode: STREAM_VOICE_CALL");
                        this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        this.activity.connectionMode = 1;

                    } else if (SIPProvider.voiceRunning) {
                        Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC Incoming Call " +
                                "voiceRunning : " +
                                "Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: ON: AUDIO set " +
                                "mode: STREAM_VOICE_CALL");
                        if (!CallFrameGUIActivityAppRTC.isCallConnected(this.activity)) {
                            this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        } else {
                            this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        }

                        this.activity.connectionMode = 1;
                    }
            }else {

                if (!CallFrameGUIActivityAppRTC.isIncomingCall(this.activity)) {

                    // Guards against starting SCO twice: if SCO is already on, or isRecording is
                    // still true from an earlier start, the block is skipped and connectionMode
                    // keeps its old value.
                    if(!this.activity.audioManager.isBluetoothScoOn() && !DialerService.isRecording) {
                        // The mode is switched to MODE_IN_COMMUNICATION before SCO is turned on
                        // and started.
                        this.activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        this.activity.audioManager.setBluetoothScoOn(true);
                        this.activity.audioManager.startBluetoothSco();

                        this.activity.connectionMode = 2;
                        // Marks SCO as started; within this receiver only the SCO disconnect path
                        // clears it, so later ACTION_FOUND broadcasts skip this block until then.
                        DialerService.isRecording = true;
                        Log.e("BluetoothTest", "CallFrameGUIACtivityAppRTC OutGoing Call : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: OFF: AUDIO set mode: MODE_IN_COMMUNICATION");
                    }
                } else if (SIPProvider.voiceRunning) {

                    if( !this.activity.audioManager.isBluetoothScoOn() && !DialerService.isRecording) {

                        this.activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        this.activity.audioManager.setBluetoothScoOn(true);
                        this.activity.audioManager.startBluetoothSco();

                        this.activity.connectionMode = 2;
                        DialerService.isRecording = true;
                        Log.e("BluetoothTest", "CallFrameGUIACtivityAppRTC Incoming Call voiceRunning : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: OFF : AUDIO set mode: MODE_IN_COMMUNICATION");
                    }

                }
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            this.activity.refreshBluetoothState();
            // Uses the main looper, so the runnable reads the A2DP state on the UI thread 200 ms
            // after the broadcast rather than at broadcast time.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new AppRTCBluetoothConnectedRunnable(this), 200);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // The branch below uses whatever connectionMode holds after this reset, normally the
            // value left by earlier found or connect handling.
            this.activity.resetAudioState();
            Log.d("BluetoothTest", "ACTION_ACL_DISCONNECTED: connectionMode: " + this.activity.connectionMode);
            // Example: a headset recorded as A2DP (1) only needs MODE_NORMAL; an SCO link (2) that
            // is still on is stopped first and isRecording is cleared, so a later ACTION_FOUND can
            // start SCO again.
            if (this.activity.connectionMode == 1) {
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: A2DP: AUDIO set mode: MODE_NORMAL");
                this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.activity.connectionMode = 0;
            } else if(this.activity.connectionMode == 2){
                if (this.activity.audioManager.isBluetoothScoOn()) {
                    this.activity.audioManager.setBluetoothScoOn(false);
                    this.activity.audioManager.stopBluetoothSco();
                    DialerService.isRecording = false;

                    this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    this.activity.connectionMode = 0;
                    Log.e("BluetoothTest", "CallFrameGUIACtivityAppRTC Stopping BlueToothSCO: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: SCO : AUDIO set mode: MODE_NORMAL");
                }else{
                    this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    this.activity.connectionMode = 0;
                }
            }else{
                this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                this.activity.connectionMode = 0;
                Log.d("BluetoothTest", "CallFrameGUIACtivityAppRTC: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: None : AUDIO set mode: MODE_NORMAL");
            }
        }
    }
}
