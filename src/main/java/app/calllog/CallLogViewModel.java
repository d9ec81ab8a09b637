/*
 * Builds the paged call log list from the DAO query for the current search text. Each record
 * becomes an item carrying a flag that marks the start of a date group.
 */
package app.calllog;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.util.DialerUtils;
import app.paging.BasePagedViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallLogViewModel extends BasePagedViewModel<CallLogItem> {

    @Override
    public LiveData<PagedList<CallLogItem>> createPagedList() {
        DataSource.Factory<Integer, CallLogItem> factory = AppDatabase.getInstance()
                .callLogDao()
                .queryCallLogs(query)
                .mapByPage(given -> {
                    List<CallLogItem> list = new ArrayList<>();

                    Set<String> callLogHeaderSet = new HashSet<>();

                    for (int i = 0; i < given.size(); i++) {
                        CallLogRecord callLogRecord = given.get(i);
                        // The set starts empty for each page, so the flag marks the first record
                        // of each date label within that page. Example: labels A, A, B give true,
                        // false, true, and a page that starts mid-date flags its first row again.
                        boolean isUniqueHeader = callLogHeaderSet.add(DialerUtils.formatDateLabel(callLogRecord.callDate));
                        list.add(CallLogItem.Factory.create(callLogRecord, isUniqueHeader));
                    }

                    return list;
                });

        // The page size of 10 sets how many records each mapByPage call receives.
        return new LivePagedListBuilder<>(factory, 10).build();
    }
}
