package app.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.paging.BasePagedViewModel;
import app.data.dao.MessageDao;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class RecentMessagesViewModel extends BasePagedViewModel<ForwardItem> {
    @Override
    public LiveData<PagedList<ForwardItem>> createPagedList() {
        // Recent chats matching the current search query, paged five at a time.
        DataSource.Factory<Integer, ForwardItem> factory = ((MessageDao) AppDatabase.getInstance().messageDao()).getRecentForwardItems(super.query);
        return new LivePagedListBuilder<>(factory, 5).build();
    }
}
