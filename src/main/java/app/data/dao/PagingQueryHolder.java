package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.chat.storage.Message2;

/**
 * Pages of Message2 for one query, read through MessageDataSource2.
 */
public class PagingQueryHolder extends QuerySourceFactory<Message2> {
    public PagingQueryHolder(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, Message2> create() {
        return new MessageDataSource2(this, database, query, false, tables);
    }
}
