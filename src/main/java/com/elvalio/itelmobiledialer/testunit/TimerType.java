/*
 * Lists the names of the timers used by the test unit.
 */
package com.elvalio.itelmobiledialer.testunit;

public enum TimerType {
    SINGLE_MESSAGE_WINDOW_MESSAGE_LIST_LOADER,
    SINGLE_MESSAGE_WINDOW_MESSAGE_BIND_VIEW,
    CONTACTS,
    EmojiconInitialize,
}
