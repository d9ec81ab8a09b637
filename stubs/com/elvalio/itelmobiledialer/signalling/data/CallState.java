// Stand-in for the SIP stack's call states (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.data;

public enum CallState {
    READY,
    INITIATING,
    RINGING,
    _200_OK
}
