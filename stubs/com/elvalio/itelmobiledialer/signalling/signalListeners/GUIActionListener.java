// Stand-in for the SIP stack's registration listener (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;

public interface GUIActionListener {
    void updateRegistrationImage(boolean registered);

    void updateDisplayStatus(DisplayStatus status);
}
