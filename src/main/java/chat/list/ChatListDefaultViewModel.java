/*
 * Builds the default chat list. The message DAO's chat query for the inherited query text is
 * turned into a LiveData paged list, loading 10 items per page. Each database row is mapped to a
 * display item.
 */
package chat.list;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatListDefaultViewModel extends ChatListBaseViewModel {
    @Override
    public LiveData<PagedList<ChatListItem>> createPagedList() {
        return new LivePagedListBuilder<Integer, ChatListItem>(AppDatabase.getInstance().messageDao().getChats(query).mapByPage(input -> {
            List<ChatListItem> results = new ArrayList<>();
            for (int i = 0; i < input.size(); i++) {
                results.add(ChatListItem.fromChatRecord(input.get(i)));
            }
            return results;
        }), 10).build();
    }
}
