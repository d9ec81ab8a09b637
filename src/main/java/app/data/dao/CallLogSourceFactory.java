package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.calllog.CallLogRecord;

/**
 * Pages of CallLogRecord for one query, read through CallLogDataSource.
 */
public class CallLogSourceFactory extends QuerySourceFactory<CallLogRecord> {
    public CallLogSourceFactory(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, CallLogRecord> create() {
        return new CallLogDataSource(this, database, query, false, tables);
    }
}
