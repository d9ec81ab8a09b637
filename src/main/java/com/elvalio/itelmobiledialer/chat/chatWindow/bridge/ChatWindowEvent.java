package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

/**
 * What the message rows, menus and helpers ask of the open chat window through
 * ChatUtils.postEvent.
 */
public enum ChatWindowEvent {
    EnterSearchMode,
    Search,
    Highlight,
    UnHighlight,
    ScrollToPosition,
    MakeUnreadStart,
    DeleteChat,
    ExitQuoteMode,
    HideBottomFragment,
    GrantedStoragePermission,
    ContactShowingCheckingPermission,
    LocationRequestWithCheckingPermission,
    MakeCallWithCheckingPermission
}
