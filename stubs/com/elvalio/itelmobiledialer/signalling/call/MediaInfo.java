// Stand-in for the SIP stack's media description of a call (com.elvalio.itelmobiledialer.signalling,
// not published). The video socket and the relay address it sends to are set by SIPProvider while a
// video call lasts.
package com.elvalio.itelmobiledialer.signalling.call;

import java.net.DatagramSocket;
import java.net.SocketAddress;

public class MediaInfo {
    public static volatile DatagramSocket videoSocket;
    public static volatile SocketAddress videoAddress;

    /** 0 audio, 1 video. */
    public int callType;
    private volatile boolean sendHoldFlag;

    public boolean getSendHoldFlag() {
        return sendHoldFlag;
    }

    public void setSendHoldFlag(boolean sendHoldFlag) {
        this.sendHoldFlag = sendHoldFlag;
    }
}
