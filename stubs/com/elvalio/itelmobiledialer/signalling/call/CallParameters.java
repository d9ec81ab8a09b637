// Stand-in for the SIP stack's per-call state (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallParameters {
    public final ByteArray inviteCallIDStr;
    public final String peer;
    public final boolean incoming;
    public final MediaInfo mediaInfo = new MediaInfo();
    public boolean isConferenceCall;
    /** The INVITE line of an incoming call, empty for an outgoing one. */
    public String incomingCallInviteMessage = "";
    public volatile CallState state = CallState.INITIATING;

    public CallParameters(String callId, String peer, boolean incoming, boolean video) {
        this.inviteCallIDStr = new ByteArray(callId);
        this.peer = peer;
        this.incoming = incoming;
        this.mediaInfo.callType = video ? 1 : 0;
    }
}
