/*
 * Pages group forward targets from the message DAO, filtered by the query inherited from the base
 * view model. Each page loads 10 items, delivered as LiveData.
 */
package app.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.paging.BasePagedViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class GroupMessagesViewModel extends BasePagedViewModel<ForwardItem> {
    @Override
    public LiveData<PagedList<ForwardItem>> createPagedList() {
        DataSource.Factory<Integer, ForwardItem> factory = AppDatabase.getInstance().messageDao().getGroupForwardItems(super.query);
        return new LivePagedListBuilder<>(factory, 10).build();
    }
}
