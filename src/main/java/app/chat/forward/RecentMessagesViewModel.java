/*
 * Pages recent forward targets from the message DAO, filtered by the inherited query. Each page
 * loads 5 items, delivered as LiveData through a paged list builder.
 */
package app.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.paging.BasePagedViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class RecentMessagesViewModel extends BasePagedViewModel<ForwardItem> {
    @Override
    public LiveData<PagedList<ForwardItem>> createPagedList() {
        DataSource.Factory<Integer, ForwardItem> factory = AppDatabase.getInstance().messageDao().getRecentForwardItems(super.query);
        return new LivePagedListBuilder<>(factory, 5).build();
    }
}
