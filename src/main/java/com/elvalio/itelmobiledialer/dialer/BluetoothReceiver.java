/*
 * Broadcast receiver tied to a call screen that switches the device's audio mode as Bluetooth
 * devices are found, connect and disconnect. On a found device it refreshes the activity's audio
 * route, then either keeps normal mode when A2DP audio is on or brings up a SCO link in
 * communication mode. It records the chosen path in the activity's connectionMode (1 for A2DP, 2
 * for SCO). The static DialerService.isRecording flag marks that SCO was started here. On
 * disconnect, connectionMode picks which setup to undo before it is reset to 0.
 */
package com.elvalio.itelmobiledialer.dialer;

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

public class BluetoothReceiver extends BroadcastReceiver {

    public final CallFrameGUIActivity activity;

    public BluetoothReceiver(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // Each discovery broadcast first refreshes the activity's audio route, then chooses
        // between the A2DP and SCO paths by whether A2DP audio is currently on.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            activity.updateAudioRoute();
            if (activity.audioManager.isBluetoothA2dpOn()) {

                // With A2DP on, an outgoing call sets normal mode at once, while an incoming call
                // does so only once SIPProvider.voiceRunning is true. Either way connectionMode
                // becomes 1, so the disconnect branch knows the A2DP path was taken.
                if (!CallFrameGUIActivity.isIncomingCall(activity)) {
                    Log.d("BluetoothTest", "CallFrameGUIActivity OutGoingCall : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                    activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    activity.connectionMode = 1;
                } else {
                    if (SIPProvider.voiceRunning) {
                        Log.d("BluetoothTest", "CallFrameGUIActivity Incoming Call voiceRunning : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: ON: AUDIO set mode: STREAM_VOICE_CALL");
                        if (CallFrameGUIActivity.isHeadsetConnected(activity)) {
                            activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        } else {
                            activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                        activity.connectionMode = 1;
                    }
                }

            } else {
                // Without A2DP a SCO link is started. For incoming calls this waits until voice is
                // running; for outgoing calls it happens at once.
                if (CallFrameGUIActivity.isIncomingCall(activity)) {

                    if (SIPProvider.voiceRunning) {
                        // Two checks keep SCO from being started twice: isBluetoothScoOn reflects
                        // the audio manager's state, and DialerService.isRecording is the
                        // process-wide flag set just after SCO starts here and cleared when it is
                        // stopped on disconnect.
                        if (!activity.audioManager.isBluetoothScoOn()) {
                            if (!DialerService.isRecording) {
                                // Communication mode is set and SCO switched on together.
                                // connectionMode 2 later tells the disconnect branch to stop SCO
                                // and clear isRecording.
                                activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                activity.audioManager.setBluetoothScoOn(true);
                                activity.audioManager.startBluetoothSco();

                                activity.connectionMode = 2;
                                DialerService.isRecording = true;
                                Log.e("BluetoothTest", "CallFrameGUIActivity Incoming Call voiceRunning : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: OFF : AUDIO set mode: MODE_IN_COMMUNICATION");
                            }

                        }
                    }
                } else {
                    // Outgoing call without A2DP: the same SCO start as the incoming case, but
                    // with no wait for voiceRunning.
                    if (!activity.audioManager.isBluetoothScoOn()) {
                        if (!DialerService.isRecording) {
                            activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            activity.audioManager.setBluetoothScoOn(true);
                            activity.audioManager.startBluetoothSco();

                            activity.connectionMode = 2;
                            DialerService.isRecording = true;
                            Log.e("BluetoothTest", "CallFrameGUIActivity OutGoing Call : Broadcast: BluetoothDevice.ACTION_FOUND: A2DP STATUS: OFF: AUDIO set mode: MODE_IN_COMMUNICATION");
                        }

                    }

                }
            }

        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            activity.updateAudioRoute();
            // The runnable receives this receiver and runs on the main looper 200 ms after the
            // connect broadcast, rather than inside onReceive.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new BluetoothConnectedRunnable(this), 200);

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

            // Bluetooth device disconnected: fall back to the normal audio mode
            activity.clearAudioRoute();
            Log.d("BluetoothTest", "ACTION_ACL_DISCONNECTED: connectionMode: " + activity.connectionMode);
            // connectionMode holds the path the found-device branch chose: 1 for A2DP, 2 for SCO,
            // while 0 or any other value falls to default. Every case ends in normal mode with
            // connectionMode reset to 0.
            switch (activity.connectionMode) {
                default:
                    activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    activity.connectionMode = 0;
                    Log.d("BluetoothTest", "CallFrameGUIActivity: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: None : AUDIO set mode: MODE_NORMAL");

                    break;
                case 1:
                    Log.d("BluetoothTest", "CallFrameGUIActivity: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: A2DP: AUDIO set mode: MODE_NORMAL");
                    activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                    activity.connectionMode = 0;
                    break;
                case 2:
                    // SCO is torn down only if the audio manager still reports it on, and clearing
                    // DialerService.isRecording lets a later ACTION_FOUND start SCO again. If SCO
                    // is already off, only the mode and connectionMode are reset and isRecording
                    // keeps its value.
                    if (activity.audioManager.isBluetoothScoOn()) {

                        activity.audioManager.setBluetoothScoOn(false);
                        activity.audioManager.stopBluetoothSco();
                        DialerService.isRecording = false;
                        activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        activity.connectionMode = 0;
                        Log.e("BluetoothTest", "CallFrameGUIActivity Stopping BlueToothSCO: Broadcast: BluetoothDevice.ACTION_ACL_DISCONNECTED: LAST STATUS: SCO : AUDIO set mode: MODE_NORMAL");
                    } else {
                        activity.audioManager.setMode(AudioManager.MODE_NORMAL);
                        activity.connectionMode = 0;
                    }
                    break;
            }
        }
    }
}
