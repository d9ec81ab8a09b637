package chat.list;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the group chat list (list type 2). It pages the DAO's group-chat query for the inherited
 * query text, 10 rows per page, and maps each row to a display item.
 */
public class ChatListGroupViewModel extends ChatListBaseViewModel {
    @Override
    public LiveData<PagedList<ChatListItem>> createPagedList() {
        return new LivePagedListBuilder<Integer, ChatListItem>(AppDatabase.getInstance().messageDao().getGroupChats(query).mapByPage(input -> {
            List<ChatListItem> results = new ArrayList<>();
            for (int i = 0; i < input.size(); i++) {
                results.add(ChatListItem.fromChatRecord(input.get(i)));
            }
            return results;
        }), 10).build();
    }
}
