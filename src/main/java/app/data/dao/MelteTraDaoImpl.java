/*
 * Stores MelteTra entities in the burn_timers table, where the target column identifies the row
 * that updates and deletes act on. Each row holds a selection index and a duration in
 * milliseconds. Writes run through three entity adapters and one shared delete statement, each
 * wrapped in a transaction on the shared RoomDatabase. findByTarget reads one row directly.
 * observeExists returns LiveData that reruns a COUNT query whenever burn_timers changes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.MelteTra;

import java.util.concurrent.Callable;

import java.util.List;

public final class MelteTraDaoImpl implements MelteTraDao {
  public final RoomDatabase __db;

  public final EntityDeletionOrUpdateAdapter<MelteTra> __deletionAdapterOfMelteTra;

  public final EntityDeletionOrUpdateAdapter<MelteTra> __updateAdapterOfMelteTra;


  public final EntityInsertionAdapter<MelteTra> __insertionAdapterOfMelteTra;

  public final SharedSQLiteStatement __preparedStmtOfClearByTarget;

  public MelteTraDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMelteTra = new EntityInsertionAdapter<MelteTra>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting an entity that conflicts with an existing row on a
        // unique constraint replaces that row.
        return "INSERT OR REPLACE INTO `burn_timers` (`target`,`burn_timer_selection_index`,`burn_time_millis`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelteTra value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        // The selection index and millis are primitives, so they bind directly with no null check.
        stmt.bindLong(2, value.melteTraSelectionIndex);
        stmt.bindLong(3, value.burnTimeMillis);
      }
    };
    this.__deletionAdapterOfMelteTra = new EntityDeletionOrUpdateAdapter<MelteTra>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `burn_timers` WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelteTra value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
      }
    };
    // target is bound twice: first as the new value, then at the fourth placeholder for the WHERE
    // clause.
    this.__updateAdapterOfMelteTra = new EntityDeletionOrUpdateAdapter<MelteTra>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `burn_timers` SET `target` = ?,`burn_timer_selection_index` = ?,`burn_time_millis` = ? WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MelteTra value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        stmt.bindLong(2, value.melteTraSelectionIndex);
        stmt.bindLong(3, value.burnTimeMillis);
        if (value.target == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.target);
        }
      }
    };
    // The DELETE is compiled once and shared. clearByTarget must release each statement it
    // acquires so later calls can reuse it.
    this.__preparedStmtOfClearByTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM burn_timers WHERE target=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final MelteTra item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMelteTra.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A null targetId binds NULL, and "target=NULL" is never true in SQL, so that call deletes
   * nothing.
   */
  public void clearByTarget(final String targetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearByTarget.acquire();
    if (targetId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, targetId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement returns to the shared slot only once
      // the delete is finished.
      __preparedStmtOfClearByTarget.release(_stmt);
    }
  }

  @Override
  public MelteTra findByTarget(final String targetId) {
    final String _sql = "SELECT * FROM burn_timers WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfMelteTraSelectionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_timer_selection_index");
      final int _cursorIndexOfBurnTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_time_millis");
      final MelteTra _result;
      // Only the first row is read. Extra rows with the same target are ignored, and an empty
      // result gives null.
      if(_cursor.moveToFirst()) {
        _result = new MelteTra();
        _result.target = _cursor.getString(_cursorIndexOfTarget);
        _result.melteTraSelectionIndex = _cursor.getInt(_cursorIndexOfMelteTraSelectionIndex);
        _result.burnTimeMillis = _cursor.getLong(_cursorIndexOfBurnTimeMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Boolean> observeExists(final String targetId) {
    final String _sql = "SELECT COUNT(*) FROM burn_timers WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetId);
    }
    // The statement stays bound for the LiveData's whole lifetime, because the Callable reruns it
    // each time burn_timers is invalidated while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[] {"burn_timers"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // COUNT(*) without GROUP BY always yields one non-null row, so the result is true when
          // the count is above zero (2 gives true, 0 gives false). A null targetId gives false.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insertAll(List<MelteTra> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are inserted in one transaction, so one failure rolls back the whole batch. The
      // ids come back in list order.
      final List<Long> _result = __insertionAdapterOfMelteTra.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MelteTra item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows rewritten, which is 0 when no row has the entity's target.
      final int _result = __updateAdapterOfMelteTra.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(MelteTra item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row matching the entity's target and returns the affected count, which is 0
      // when none matches.
      final int _result = __deletionAdapterOfMelteTra.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
