/*
 * Sends a SIP 183 Session Progress response for an incoming call, built from the INVITE stored on
 * that call. It quietly does nothing when there is no provider, no call manager, no such call, or
 * no stored INVITE.
 */
package app.messaging;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;

public class Send183ProgressTask implements Runnable {

    public final String callId;
    public final DialerService service;

    public Send183ProgressTask(DialerService service, String callId) {
        this.service = service;
        this.callId = callId;
    }

    @Override
    public void run() {
        if (DialerService.getSipProvider(service) != null) {
            CallManager callManager = CallManager.getCallManager();
            if (callManager == null) {
                return;
            }
            CallParameters cp = callManager.getCall(callId);
            // Without the original INVITE text there is nothing to build the provisional response
            // from.
            if (cp != null && cp.incomingCallInviteMessage != null
                    && !cp.incomingCallInviteMessage.isEmpty()) {
                // Once the shared call state is 200 OK the call is answered, so a progress
                // response is no longer sent.
                if (SIPProvider.callState != CallState._200_OK) {
                    DialerService.getSipProvider(service).sendSIP183ProgressMessage(callId,
                            cp.incomingCallInviteMessage);
                }
            }
        }
    }

}
