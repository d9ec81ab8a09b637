// Stand-in for the SIP stack's event listener (com.elvalio.itelmobiledialer.signalling, not published):
// what the stack reports to the service that owns it. Called on the stack's reader thread.
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public interface SignalListener extends GUIActionListener, BalanceListener {
    void onLoginResult(boolean success, String reason);

    /** A sign-up or code request's answer: its request type word, and on success the password (and the number, when the server found it). */
    void onSignupResponse(String requestType, String number, String password);

    /** kind: text, quote, edit, editquote, future, editfuture, groupname, groupadd or groupremove. */
    void onMessage(String kind, MessageEntry entry);

    void onDeliveryStatus(String callId, int status);

    void onPresence(String number, PresenceState state, String note);

    void onCallState(String callId, String peer, CallState state, boolean video);

    void onCallEnded(String callId);

    void onSmsPacket(ByteArray packet);
}
