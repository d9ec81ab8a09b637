package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

/**
 * The kind of call a MISSED_CALL message tells of.
 */
public enum CallType {
    AUDIO,
    VIDEO
}
