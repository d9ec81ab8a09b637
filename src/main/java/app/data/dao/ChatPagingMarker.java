package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import chat.list.ChatRecord;

/**
 * Pages of ChatRecord for one query, read through ChatPagingSource.
 */
public class ChatPagingMarker extends QuerySourceFactory<ChatRecord> {
    public ChatPagingMarker(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, ChatRecord> create() {
        return new ChatPagingSource(this, database, query, false, tables);
    }
}
