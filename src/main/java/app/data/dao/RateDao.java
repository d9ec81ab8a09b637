/*
 * Stores and reads rate_table rows as RateEntry objects in the style of Room's generated DAOs.
 * Three adapters built in the constructor hold the insert, delete and update SQL. insert,
 * insertAll, update and delete each run one adapter call inside their own transaction, while
 * getAllRates returns a raw Cursor over the whole table. Column and field names differ: country
 * holds prefix and operator holds destination.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.RateEntry;

import java.util.List;

/**
 * DAO for rate_table. The delete-all statement built in the constructor is not kept.
 */
public final class RateDao implements ItemDao3 {
    /**
     * Each adapter is built against this database, and each write method begins and ends its
     * transaction on it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<RateEntry> __insertionAdapterOfRateEntry;

    public final EntityDeletionOrUpdateAdapter<RateEntry> __deletionAdapterOfRateEntry;

    public final EntityDeletionOrUpdateAdapter<RateEntry> __updateAdapterOfRateEntry;


    public RateDao(RoomDatabase __db) {
        this.database = __db;
        this.__insertionAdapterOfRateEntry = new EntityInsertionAdapter<RateEntry>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh _id. An entry
                // with id 0 gets the next key, while an entry with id 7 replaces any existing row
                // 7 through OR REPLACE.
                return "INSERT OR REPLACE INTO `rate_table` (`_id`,`country`,`operator`,`call_rate`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, RateEntry value) {
                stmt.bindLong(1, value.id);
                // prefix, destination and callRate are all bound as text, and null ones as SQL
                // NULL.
                String str = value.prefix;
                if (str == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, str);
                }
                String str2 = value.destination;
                if (str2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, str2);
                }
                String str3 = value.callRate;
                if (str3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, str3);
                }
            }
        };
        this.__deletionAdapterOfRateEntry = new EntityDeletionOrUpdateAdapter<RateEntry>(__db) {
            public String createQuery() {
                return "DELETE FROM `rate_table` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RateEntry value) {
                // Only the key is bound, so the entry's other fields do not affect which row is
                // deleted.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfRateEntry = new EntityDeletionOrUpdateAdapter<RateEntry>(__db) {
            public String createQuery() {
                // OR ABORT fails the statement on a constraint conflict, and the exception then
                // rolls back the transaction opened in update.
                return "UPDATE OR ABORT `rate_table` SET `_id` = ?,`country` = ?,`operator` = ?,`call_rate` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RateEntry value) {
                stmt.bindLong(1, value.id);
                String str = value.prefix;
                if (str == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, str);
                }
                String str2 = value.destination;
                if (str2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, str2);
                }
                String str3 = value.callRate;
                if (str3 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, str3);
                }
                // The id is bound twice, as the new _id and as the WHERE key, so the row keeps its
                // key.
                stmt.bindLong(5, value.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM RATE_TABLE";
            }
        };
    }

    @Override
    public Cursor getAllRates() {
        // SQLite table names are case-insensitive, so RATE_TABLE reads the same table that the
        // adapters write as rate_table.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RATE_TABLE", 0);
        // The caller owns the returned cursor and must close it; no transaction is opened here.
        return this.database.query(query);
    }

    @Override
    public long insert(RateEntry item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // Returns the row id SQLite assigned or replaced, which is a new key when the entry's id
        // was 0.
        final long _result = __insertionAdapterOfRateEntry.insertAndReturnId(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public List<Long> insertAll(List<RateEntry> items) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // One transaction covers the whole list, so a failure on any entry leaves none inserted;
        // ids come back in list order.
        final List<Long> _result = __insertionAdapterOfRateEntry.insertAndReturnIdsList(items);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int update(RateEntry item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // The number of rows changed, 0 when no row has the entry's id.
        final int _result = __updateAdapterOfRateEntry.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int delete(RateEntry item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // The count of deleted rows, 0 when no row matched the id.
        final int _result = __deletionAdapterOfRateEntry.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }
}
