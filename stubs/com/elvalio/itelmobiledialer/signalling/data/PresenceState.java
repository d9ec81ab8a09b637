// Stand-in for the SIP stack's presence states (com.elvalio.itelmobiledialer.signalling, not published).
package com.elvalio.itelmobiledialer.signalling.data;

public enum PresenceState {
    Online,
    Away,
    Busy,
    Offline;

    /** Reads a published status word; anything unknown counts as offline. */
    public static PresenceState fromStatus(String status) {
        for (PresenceState state : values()) {
            if (state.name().equalsIgnoreCase(status)) return state;
        }
        return Offline;
    }
}
