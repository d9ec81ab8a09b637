package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

/**
 * Pages of Contact for one query, read through ContactDataSource.
 */
public class DataSourceOwner extends QuerySourceFactory<Contact> {
    public DataSourceOwner(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, Contact> create() {
        return new ContactDataSource(this, database, query, false, tables);
    }
}
