/*
 * Flips the send-hold flag on every call the call manager holds and logs each new value. Each call
 * is inverted on its own, so with one call held and one active the two swap roles. Only the flags
 * change here; this task sends no SIP message.
 */
package app.messaging;

import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;

import java.util.Collections;

public class ToggleHoldTask implements Runnable {

    public final DialerService service;

    public ToggleHoldTask(DialerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Without a SIP provider, no flag is changed.
        if (DialerService.getSipProvider(service) == null) {
            return;
        }
        CallManager callManager = CallManager.getCallManager();
        for (String callId : Collections.list(callManager.getAllCalls().keys())) {
            CallParameters call = callManager.getAllCalls().get(callId);

            // Inverts the current value, so running the task twice restores the original flags.
            if (call.mediaInfo.getSendHoldFlag()) {
                call.mediaInfo.setSendHoldFlag(false);
            } else {
                call.mediaInfo.setSendHoldFlag(true);
            }
            Log.i("CallManager", "sendHoldFlag for " + call.inviteCallIDStr.toString() + " is " + call.mediaInfo.getSendHoldFlag());
        }
    }
}
