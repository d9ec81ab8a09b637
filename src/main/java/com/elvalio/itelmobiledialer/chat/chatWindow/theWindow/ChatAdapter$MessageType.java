package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

public enum ChatAdapter$MessageType {
    REGULAR,
    FUTURE,
    INFO
}
