package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import chat.list.ChatRecord;

/**
 * Pages of ChatRecord for one query, read through ChatSummaryPagingSource.
 */
public class ChatSummaryPagingMarker extends QuerySourceFactory<ChatRecord> {
    public ChatSummaryPagingMarker(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, ChatRecord> create() {
        return new ChatSummaryPagingSource(this, database, query, false, tables);
    }
}
