// Stand-in for the SIP stack's message delivery states (com.elvalio.itelmobiledialer.signalling, not
// published), with the status codes the chat rows store.
package com.elvalio.itelmobiledialer.signalling.data;

public enum MessageDeliveryStatus {
    NoReply(-1),
    Pending(100),
    Successful(200),
    Failed(404),
    Seen(3210);

    private final int value;

    MessageDeliveryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
