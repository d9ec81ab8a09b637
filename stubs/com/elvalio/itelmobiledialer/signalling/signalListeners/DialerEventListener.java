// Stand-in for the SIP stack's listener type (com.elvalio.itelmobiledialer.signalling, not published);
// the app only holds a reference of this type.
package com.elvalio.itelmobiledialer.signalling.signalListeners;

public interface DialerEventListener {
}
