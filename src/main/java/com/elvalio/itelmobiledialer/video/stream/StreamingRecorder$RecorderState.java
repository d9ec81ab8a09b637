/*
 * Five named states, in declared order, for a recorder's lifecycle.
 */
package com.elvalio.itelmobiledialer.video.stream;

public enum StreamingRecorder$RecorderState {
    UNINITIALIZED,

    PREPARED,

    STARTED,

    STOPPED,

    RESET;
}
