package app.data.dao;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

/**
 * Pages of Contact for one query, read through ContactListPagingSource.
 */
public class ContactListMarker extends QuerySourceFactory<Contact> {
    public ContactListMarker(RoomDatabase database, RoomSQLiteQuery query, String... tables) {
        super(database, query, tables);
    }

    @Override
    public DataSource<Integer, Contact> create() {
        return new ContactListPagingSource(this, database, query, false, tables);
    }
}
