package app.chat.message.callback;

import app.chat.ChatMessage;

import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;

/**
 * The open chat window, as ChatUtils.postEvent reaches it on its UI thread.
 */
public interface ChatWindowCallback {
    void onEvent(ChatWindowEvent event);

    void onEvent(ChatWindowEvent event, int position);

    void onEvent(ChatWindowEvent event, String referenceId);

    void onEvent(ChatWindowEvent event, ChatMessage chatMessage);
}
