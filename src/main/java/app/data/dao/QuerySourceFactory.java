package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

/**
 * Holds one paged query of a DAO; each subclass hands its database, query and tables to the
 * limit/offset source that reads the pages, and a new source is made whenever the tables change.
 */
public abstract class QuerySourceFactory<T> extends DataSource.Factory<Integer, T> {
    public final RoomDatabase database;
    public final RoomSQLiteQuery query;
    public final String[] tables;

    public QuerySourceFactory(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        this.database = database;
        this.query = query;
        this.tables = tables;
    }
}
