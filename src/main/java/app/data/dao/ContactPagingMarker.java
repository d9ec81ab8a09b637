package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

/**
 * Pages of Contact for one query, read through ContactPagingSource2.
 */
public class ContactPagingMarker extends QuerySourceFactory<Contact> {
    public ContactPagingMarker(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, Contact> create() {
        return new ContactPagingSource2(this, database, query, false, tables);
    }
}
