// Stand-in for the SIP stack's balance listener (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public interface BalanceListener {
    void updateBalance(String balance, SIPProvider.BalanceSource source);
}
