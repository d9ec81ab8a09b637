// Stand-in for the SIP stack's call table (com.elvalio.itelmobiledialer.signalling, not published):
// the calls of the current SIP provider, keyed by call id.
package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.concurrent.ConcurrentHashMap;

public class CallManager {
    private static CallManager callManager;

    public final SIPProvider provider;
    private final ConcurrentHashMap<String, CallParameters> calls = new ConcurrentHashMap<>();

    private CallManager(SIPProvider provider) {
        this.provider = provider;
    }

    /** The table of this provider; a new provider starts an empty one. */
    public static synchronized CallManager initializeCallManager(SIPProvider provider) {
        if (callManager == null || callManager.provider != provider) {
            callManager = new CallManager(provider);
        }
        return callManager;
    }

    public static synchronized CallManager getCallManager() {
        return callManager;
    }

    public CallParameters getCall(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    public ConcurrentHashMap<String, CallParameters> getAllCalls() {
        return calls;
    }
}
