/*
 * Switches an existing call to video. It marks the call's media type as video, then sends a
 * re-INVITE carrying the given body as a byte array through the SIP provider. If the call manager
 * has no call with that id, nothing is sent.
 */
package app.messaging;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class SwitchToVideoTask implements Runnable {

    public final String callId, body;
    public final DialerService service;

    public SwitchToVideoTask(DialerService service, String callId, String body) {
        this.service = service;
        this.callId = callId;
        this.body = body;
    }

    @Override
    public void run() {
        // The manager is obtained through initializeCallManager with the service's provider, not
        // through getCallManager().
        CallManager callManager = CallManager.initializeCallManager(DialerService.getSipProvider(service));
        CallParameters cp = callManager.getCall(callId);

        if (cp != null) {
            // 1 = video call
            cp.mediaInfo.callType = 1;
            DialerService.getSipProvider(service).sendInviteMessageToSwitchAudioVideo(callId, new ByteArray(body));
        }
    }

}
