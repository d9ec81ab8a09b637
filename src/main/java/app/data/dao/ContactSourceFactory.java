package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.chat.forward.ForwardItem;

/**
 * Pages of ForwardItem for one query, read through ContactRowSource.
 */
public class ContactSourceFactory extends QuerySourceFactory<ForwardItem> {
    public ContactSourceFactory(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, ForwardItem> create() {
        return new ContactRowSource(this, database, query, false, tables);
    }
}
