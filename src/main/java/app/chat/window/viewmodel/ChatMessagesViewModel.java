/*
 * Exposes one chat's messages to the UI as LiveData built once in the constructor from AppDatabase
 * queries. filteredMessages pages only messages whose type codes are in messageTypes, with the
 * onlyUnread flag passed to the query. allMessages pages every message of the chat. Both are built
 * from DataSource factories and map each Message2 page to ChatMessage objects. isGroup selects
 * between group and one-to-one DAO queries. The constructor sets chatId, isGroup, onlyUnread and
 * messageTypes before calling the builders, because the builders read those fields.
 */
package app.chat.window.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.chat.ChatMessage;
import app.chat.storage.Message2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatMessagesViewModel extends ViewModel {
    public List<Integer> messageTypes = new ArrayList<>();
    /**
     * The page size is static and shared by all instances, so changing it affects the paged lists
     * of every model built after the change.
     */
    public static int pageSize = 20;
    public boolean isGroup;
    public String chatId;
    public boolean onlyUnread;

    public LiveData<PagedList<ChatMessage>> filteredMessages;
    public LiveData<PagedList<ChatMessage>> allMessages;
    public LiveData<Boolean> hasMessages;
    public LiveData<List<Message2>> unreadMessages;
    public LiveData<List<Message2>> messageSummaries;

    public ChatMessagesViewModel(JetPackChatAdapter.MessageType messageType, String chatKey, boolean group, boolean aisaThree, boolean onlyUnread) {
        this.chatId = chatKey;
        this.isGroup = group;
        this.onlyUnread = onlyUnread;
        // message type codes included in the filtered list
        if (aisaThree) {
            messageTypes.add(3);
            messageTypes.add(4);
            messageTypes.add(5);
        } else {
            messageTypes.add(3);
            messageTypes.add(4);
            messageTypes.add(5);
            messageTypes.add(1);
            messageTypes.add(0);
            messageTypes.add(2);
        }
        // This must follow the field assignments above, since both builders read chatId, isGroup,
        // onlyUnread and messageTypes.
        this.filteredMessages = buildFilteredMessages();
        this.allMessages = buildAllMessages();
        this.hasMessages = AppDatabase.getInstance().melteTraDao().observeExists(chatKey);
        // The boolean is passed to the query as 1 or 0.
        this.unreadMessages = AppDatabase.getInstance().messageDao().getUnreadMessages(chatKey, onlyUnread ? 1 : 0);
        this.messageSummaries = AppDatabase.getInstance().messageDao().getMessageSummaries(chatKey);
    }

    public final LiveData<PagedList<ChatMessage>> buildFilteredMessages() {
        DataSource.Factory<Integer, Message2> factory;
        if (isGroup) {
            factory = AppDatabase.getInstance().messageDao().getGroupMessagesOfTypes(chatId, onlyUnread, messageTypes);
        } else {
            factory = AppDatabase.getInstance().messageDao().getMessagesOfTypes(chatId, onlyUnread, messageTypes);
        }


        // mapByPage converts each loaded page one to one and in order, so positions and page sizes
        // match the source query.
        DataSource.Factory<Integer, ChatMessage> factory2 = factory
                .mapByPage((messages) -> {
                    List<ChatMessage> txMessages = new ArrayList<>();

                    for (Message2 m : messages) {
                        ChatMessage txMessage = ChatMessage.fromMessage(m);
                        txMessages.add(txMessage);
                    }

                    return txMessages;
                });

        // The LiveData loads pages lazily while observed and emits a new PagedList when the
        // underlying data source is invalidated.
        LiveData<PagedList<ChatMessage>> ld = new LivePagedListBuilder<>(factory2, pageSize).build();

        return ld;
    }

    public final LiveData<PagedList<ChatMessage>> buildAllMessages() {
        DataSource.Factory<Integer, Message2> factory;
        if (isGroup) {
            // Unlike buildFilteredMessages, these queries take no type list or unread flag.
            factory = AppDatabase.getInstance().messageDao().getGroupMessages(chatId);
        } else {
            factory = AppDatabase.getInstance().messageDao().getMessages(chatId);
        }


        DataSource.Factory<Integer, ChatMessage> factory2 = factory
                .mapByPage(messages -> {
                    List<ChatMessage> txMessages = new ArrayList<>();

                    for (Message2 m : messages) {
                        ChatMessage txMessage = ChatMessage.fromMessage(m);
                        txMessages.add(txMessage);
                    }

                    return txMessages;
                });

        LiveData<PagedList<ChatMessage>> ld = new LivePagedListBuilder<>(factory2, pageSize).build();

        return ld;
    }
}
