// Stand-in for the SIP stack's registration status shown to the user (com.elvalio.itelmobiledialer.signalling,
// not published).
package com.elvalio.itelmobiledialer.signalling.data;

public enum DisplayStatus {
    Registering,
    Registered,
    Unregistered
}
