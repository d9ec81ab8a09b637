/*
 * Exposes two LiveData streams for one contact: its messages from the database, paged and
 * converted to ChatMessage, and its list of message statuses. Both queries start in the
 * constructor, so the contact stays fixed for the life of the view model.
 */
package app.contacts.paging;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.chat.ChatMessage;
import app.chat.storage.Message2;
import app.chat.storage.MessageStatus2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class ContactPagedViewModel extends ViewModel {

    public LiveData<PagedList<ChatMessage>> pagedContacts;
    public LiveData<List<MessageStatus2>> contacts;

    public ContactPagedViewModel(String contact) {
        this.pagedContacts = loadPagedContacts(contact);

        this.contacts = AppDatabase.getInstance().statusDao().getStatuses(contact);
    }

    public final LiveData<PagedList<ChatMessage>> loadPagedContacts(String contact) {

        // mapByPage converts each loaded page as a whole, one ChatMessage per Message2 in the same
        // order, so page sizes and positions stay aligned with the database source.
        DataSource.Factory<Integer, ChatMessage> factory =
                AppDatabase.getInstance().messageDao()
                        .getPagedMessages(contact)
                        .mapByPage(messages -> {
                            List<ChatMessage> chatMessages = new ArrayList<>();

                            for (Message2 message : messages) {
                                chatMessages.add(ChatMessage.fromMessage(message));
                            }

                            return chatMessages;
                        });

        // Pages hold 20 items, and the PagedList is rebuilt from a new data source whenever the
        // current source is invalidated.
        return new LivePagedListBuilder<>(factory, 20).build();
    }
}
