/*
 * Merges exactly two active calls by asking the SIP provider to send a merge message for them,
 * with any conference call placed second. With any other number of calls it only posts a debug
 * message on the service's handler thread.
 */
package app.messaging;

import android.os.Handler;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.util.DebugLog;

import java.util.Collections;

public class MergeCallsTask implements Runnable {

    public final DialerService service;

    public MergeCallsTask(DialerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (DialerService.getSipProvider(service) == null) {
            return;
        }
        CallManager callManager = CallManager.getCallManager();
        // The map is read again on each access, so this count is the one the loop expects to fill
        // both slots.
        if (callManager.getAllCalls().size() == 2) {
            CallParameters[] calls = new CallParameters[2];
            calls[0] = null;
            calls[1] = null;
            int i = 0;
            for (String callId : Collections.list(callManager.getAllCalls().keys())) {
                calls[i] = callManager.getAllCalls().get(callId);
                i++;
            }
            // The conference call goes second
            if (calls[0] != null && calls[0].isConferenceCall) {
                CallParameters temp = calls[0];
                calls[0] = calls[1];
                calls[1] = temp;
            }
            DialerService.getSipProvider(service).sendMergeMessage(calls[0], calls[1]);
        } else {
            ((Handler) DialerService.getHandler(service)).post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("You can merge exactly 2 calls.", true);
                }
            });
        }
    }
}
