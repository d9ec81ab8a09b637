// Stand-in for the SIP stack's log-in listener (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface LoginStateListener {
    void onLoginSuccess();

    void onLoginFailed();
}
