package app.chat.window.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.chat.ChatMessage;
import app.chat.storage.Message2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * The messages of one chat that are marked important, as chat rows.
 */
public class MessageViewModel extends ViewModel {
    public LiveData<PagedList<ChatMessage>> getImportantMessages(String target, boolean isGroup) {
        // A group's id and a contact's number are both the chat key the query matches.
        DataSource.Factory<Integer, Message2> factory = AppDatabase.getInstance().messageDao().getImportantMessages(target);
        return new LivePagedListBuilder<>(factory.map(ChatMessage::fromMessage), ChatMessagesViewModel.pageSize).build();
    }
}
