package com.elvalio.itelmobiledialer.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the media packets received since the call screen last read the count; its network
 * quality label reads and resets it every five seconds.
 */
public class MediaDataRecv {

    public static final AtomicInteger dataReceived = new AtomicInteger();

    public static void onDataReceived() {
        dataReceived.incrementAndGet();
    }

    public static int getDataReceivedSoFar() {
        return dataReceived.get();
    }

    public static void resetDataReceivedSoFar() {
        dataReceived.set(0);
    }
}
