/*
 * Builds a paged LiveData list of chat messages for one conversation target. It picks the group or
 * direct query from the DAO, maps each loaded page of Message2 rows to ChatMessage, and wraps the
 * result in a LivePagedListBuilder.
 */
package app.media.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.chat.storage.Message2;
import app.chat.ChatMessage;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class PagedMediaViewModel extends ViewModel {
    /**
     * Static and not final, so one value is shared by every instance and only affects lists built
     * after a change; with default config the first load asks for three pages, 60 rows.
     */
    public static int pageSize = 20;

    @NonNull
    public LiveData<PagedList<ChatMessage>> pagedMedia(String target, boolean isGroup) {
        DataSource.Factory<Integer, Message2> dataSourceFactory;
        if (isGroup){
            dataSourceFactory = AppDatabase.getInstance().messageDao().getGroupMessagesPaged(target);
        } else {
            dataSourceFactory = AppDatabase.getInstance().messageDao().getMessagesPaged(target);
        }

        // Converting a whole page at once keeps its order and count, so paging positions still
        // match the rows.
        DataSource.Factory<Integer, ChatMessage> factory = dataSourceFactory.mapByPage(datum -> {
            List<ChatMessage> result = new ArrayList<>();
            for (Message2 datum1 : datum) {
                result.add(ChatMessage.fromMessage(datum1));
            }
            return result;
        });

        // Each call builds a new LiveData over a new query.
        return new LivePagedListBuilder<>(factory, pageSize).build();
    }
}
