package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

/**
 * Pages of Contact for one query, read through ContactPagingSource.
 */
public class ContactPagingConfig extends QuerySourceFactory<Contact> {
    public ContactPagingConfig(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, Contact> create() {
        return new ContactPagingSource(this, database, query, false, tables);
    }
}
