package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.chat.forward.ForwardItem;

/**
 * Pages of ForwardItem for one query, read through GroupMemberRowSource.
 */
public class GroupMemberSourceFactory extends QuerySourceFactory<ForwardItem> {
    public GroupMemberSourceFactory(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, ForwardItem> create() {
        return new GroupMemberRowSource(this, database, query, false, tables);
    }
}
