/*
 * Implements SettingsDao over the did_table table for DidEntity rows. The constructor builds one
 * insertion, one deletion and one update adapter, each holding its SQL and a bind method that
 * copies entity fields into placeholders. insert, insertAll, update and delete each run their
 * adapter inside a transaction on the shared RoomDatabase. queryAll skips the adapters and returns
 * a raw cursor over the whole table.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.DidEntity;

import java.util.List;

public final class DidDaoImpl implements SettingsDao {
  public final RoomDatabase __db;

  public final EntityDeletionOrUpdateAdapter<DidEntity> __updateAdapterOfDidEntity;


  /**
   * INSERT OR REPLACE means an insert that hits a uniqueness conflict replaces the existing row
   * instead of failing.
   */
  public final EntityInsertionAdapter<DidEntity> __insertionAdapterOfDidEntity;

  public final EntityDeletionOrUpdateAdapter<DidEntity> __deletionAdapterOfDidEntity;

  public final SharedSQLiteStatement __preparedStmtOfClearAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DidDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in the order of the column list: did_id, didOwner, didNumber,
    // forwardedNumber, expiredDate.
    this.__insertionAdapterOfDidEntity = new EntityInsertionAdapter<DidEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `did_table` (`did_id`,`didOwner`,`didNumber`,`forwardedNumber`,`expiredDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DidEntity value) {
        // bindString does not accept null, so each nullable field binds SQL NULL through bindNull
        // instead.
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
      }
    };
    // Deletion matches on did_id alone, so only the entity's didId matters here.
    this.__deletionAdapterOfDidEntity = new EntityDeletionOrUpdateAdapter<DidEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `did_table` WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DidEntity value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
      }
    };
    // UPDATE OR ABORT rolls back the statement on a constraint conflict. The five SET values come
    // first, then did_id again for the WHERE clause.
    this.__updateAdapterOfDidEntity = new EntityDeletionOrUpdateAdapter<DidEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `did_table` SET `did_id` = ?,`didOwner` = ?,`didNumber` = ?,`forwardedNumber` = ?,`expiredDate` = ? WHERE `did_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DidEntity value) {
        if (value.didId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.didId);
        }
        if (value.didOwner == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.didOwner);
        }
        if (value.didNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.didNumber);
        }
        if (value.forwardedNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.forwardedNumber);
        }
        if (value.expiredDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.expiredDate);
        }
        // The sixth placeholder repeats didId for the WHERE clause. A row whose id is "a" is
        // therefore rewritten in place with its key unchanged.
        if (value.didId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.didId);
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM did_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM did_table where did_id=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DidEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDidEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DidEntity item) {
    __db.assertNotSuspendingTransaction();
    // handle returns the number of rows matched by did_id, which is 0 when no such row exists.
    int _result = 0;
    __db.beginTransaction();
    try {
      _result +=__deletionAdapterOfDidEntity.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor queryAll() {
    final String _sql = "SELECT * from did_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public List<Long> insertAll(List<DidEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDidEntity.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(DidEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _result = __updateAdapterOfDidEntity.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
