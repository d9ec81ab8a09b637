/*
 * Implements SubscriberLookupDao with Room for subscriber_lookup_table, which links a number to a
 * lookup key. The constructor builds reusable insert, delete and update adapters and two shared
 * statements, all tied to one database. Each write method runs its adapter or statement inside its
 * own transaction and commits only once setTransactionSuccessful is reached, so a thrown error
 * rolls the write back. existsByLookupKey instead reads through a pooled query that it returns to
 * the pool afterwards.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.util.ChatUtils;
import app.chat.storage.SubscriberLookup;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberLookupDaoImpl implements SubscriberLookupDao {
  // Every adapter and statement compiles against this database, and every method opens its
  // transactions on it.
  public final RoomDatabase __db;

  public final EntityDeletionOrUpdateAdapter<SubscriberLookup> __deletionAdapterOfSubscriberLookup;

  public final EntityDeletionOrUpdateAdapter<SubscriberLookup> __updateAdapterOfSubscriberLookup;


  public final EntityInsertionAdapter<SubscriberLookup> __insertionAdapterOfSubscriberLookup;

  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByNumber;

  public SubscriberLookupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriberLookup = new EntityInsertionAdapter<SubscriberLookup>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, letting SQLite choose a new _id for an unsaved entity
        // when _id is the integer primary key. OR REPLACE makes a row that clashes on a unique key
        // overwrite the existing row instead of failing.
        return "INSERT OR REPLACE INTO `subscriber_lookup_table` (`_id`,`number`,`lookup_key`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookup value) {
        // Positions follow the column list: id, then subscriberId into the number column, then
        // lookupKey. Null strings are bound as SQL NULL because bindString rejects null.
        stmt.bindLong(1, value.id);
        if (value.subscriberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.subscriberId);
        }
        if (value.lookupKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lookupKey);
        }
      }
    };
    this.__deletionAdapterOfSubscriberLookup = new EntityDeletionOrUpdateAdapter<SubscriberLookup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriber_lookup_table` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookup value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSubscriberLookup = new EntityDeletionOrUpdateAdapter<SubscriberLookup>(__db) {
      @Override
      public String createQuery() {
        // The fourth parameter repeats the id to select the row. OR ABORT makes a constraint clash
        // throw and undo this statement.
        return "UPDATE OR ABORT `subscriber_lookup_table` SET `_id` = ?,`number` = ?,`lookup_key` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriberLookup value) {
        stmt.bindLong(1, value.id);
        if (value.subscriberId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.subscriberId);
        }
        if (value.lookupKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lookupKey);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The uppercase name still reaches subscriber_lookup_table, because SQLite table names
        // ignore case.
        final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBER_LOOKUP_TABLE WHERE number=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(SubscriberLookup subscriberLookup) {
    // Room rejects this blocking call inside a coroutine-run transaction. The result is the new
    // row id, or -1 if SQLite inserted nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSubscriberLookup.insertAndReturnId(subscriberLookup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after it ends, so
    // a concurrent caller is given a separate statement rather than this one while it is in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the number of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public boolean existsByLookupKey(String lookupKey) {
    // COUNT(*) without grouping always yields exactly one row, so the else branch below only
    // guards; the count itself is passed to ChatUtils.intToBoolean for the answer.
    final String _sql = "SELECT COUNT(*) FROM SUBSCRIBER_LOOKUP_TABLE WHERE lookup_key=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and lookup_key=NULL matches no row in SQL, so the count is 0.
    if (lookupKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lookupKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = ChatUtils.intToBoolean(_tmp);
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to Room's pool even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertAll(List<SubscriberLookup> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure partway leaves none of the rows
      // inserted; the ids come back in list order.
      final List<Long> _result = __insertionAdapterOfSubscriberLookup.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SubscriberLookup item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns how many rows changed, which is 0 when no row has the item's id.
      final int _result = __updateAdapterOfSubscriberLookup.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(SubscriberLookup item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes only by id and returns how many rows had that id.
      final int _result = __deletionAdapterOfSubscriberLookup.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
