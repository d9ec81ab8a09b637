/*
 * Lets ViewModelProvider build a ChatMessagesViewModel with constructor arguments, which the
 * default factory cannot supply. The five values are stored once and passed unchanged to each
 * model it creates. create ignores the requested class and returns a ChatMessagesViewModel through
 * an unchecked cast to T.
 */
package app.chat.window.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;

public class ChatMessagesViewModelFactory implements ViewModelProvider.Factory {
    /**
     * The only constructor assigns every field, so these initial values are always overwritten.
     */
    public JetPackChatAdapter.MessageType messageType = JetPackChatAdapter.MessageType.REGULAR;
    public String chatId;
    public boolean isGroup = false;
    public boolean aisaThree = false;
    public boolean onlyUnread = false;


    public ChatMessagesViewModelFactory(JetPackChatAdapter.MessageType messageType, String chatId, boolean isGroup, boolean aisaThree, boolean onlyUnread) {
        this.messageType = messageType;
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.aisaThree = aisaThree;
        this.onlyUnread = onlyUnread;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each call builds a new model, and ViewModelProvider decides whether an existing instance
        // is reused instead.
        return (T) new ChatMessagesViewModel(messageType, chatId, isGroup, aisaThree, onlyUnread);
    }
}
