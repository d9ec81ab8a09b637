/*
 * Reads and writes BurnMessageInfo rows in the burn_message_info table through Room. The
 * constructor builds an insertion adapter, an update adapter and a deletion adapter, all on the
 * shared RoomDatabase. insert, insertAll, update and delete each run one adapter call inside a
 * transaction, while loadAll reads every row through a pooled query and a cursor. An insert
 * replaces any row it conflicts with, and update and delete find their row by the number column.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.BurnMessageInfo;

import java.util.ArrayList;
import java.util.List;

public final class BurnMessageDaoImpl implements BurnMessageDao {
  /**
   * Database that every adapter and query here runs against; the adapters compile their statements
   * from it and each write method opens its transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Matches rows by the number column only. A null number binds NULL, and number = NULL matches no
   * row, so such a delete reports 0 rows.
   */
  public final EntityDeletionOrUpdateAdapter<BurnMessageInfo> __deletionAdapterOfBurnMessageInfo;

  public final EntityDeletionOrUpdateAdapter<BurnMessageInfo> __updateAdapterOfBurnMessageInfo;


  public final EntityInsertionAdapter<BurnMessageInfo> __insertionAdapterOfBurnMessageInfo;

  public BurnMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBurnMessageInfo = new EntityInsertionAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key removes the old row
        // instead of making the insert fail. Placeholders 1 to 7 follow this column order and must
        // stay in step with bind below.
        return "INSERT OR REPLACE INTO `burn_message_info` (`callerid`,`number`,`entry_type`,`burn_entry_time`,`burn_time`,`burn_timer_index`,`messagetype`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
        // The two text fields bind NULL when they are null; the remaining fields go through
        // bindLong.
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        stmt.bindLong(3, value.entryType);
        stmt.bindLong(4, value.burnEntryTime);
        stmt.bindLong(5, value.burnTime);
        // melteTraIndex is stored in the burn_timer_index column.
        stmt.bindLong(6, value.melteTraIndex);
        stmt.bindLong(7, value.messageType);
      }
    };
    this.__deletionAdapterOfBurnMessageInfo = new EntityDeletionOrUpdateAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `burn_message_info` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
        if (value.number == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.number);
        }
      }
    };
    this.__updateAdapterOfBurnMessageInfo = new EntityDeletionOrUpdateAdapter<BurnMessageInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, so update never marks its transaction
        // successful and the change is rolled back. Placeholder 8 is bound from the same number as
        // column 2, so the row is found by its current number and the number itself is never
        // changed here.
        return "UPDATE OR ABORT `burn_message_info` SET `callerid` = ?,`number` = ?,`entry_type` = ?,`burn_entry_time` = ?,`burn_time` = ?,`burn_timer_index` = ?,`messagetype` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BurnMessageInfo value) {
        if (value.callerId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.callerId);
        }
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        stmt.bindLong(3, value.entryType);
        stmt.bindLong(4, value.burnEntryTime);
        stmt.bindLong(5, value.burnTime);
        stmt.bindLong(6, value.melteTraIndex);
        stmt.bindLong(7, value.messageType);
        if (value.number == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.number);
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BURN_MESSAGE_INFO WHERE callerid=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BURN_MESSAGE_INFO WHERE number=?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<BurnMessageInfo> burnMessageInfos) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
    // One row id per input item, in input order; for example, three items give three ids.
    List<Long>	_result=__insertionAdapterOfBurnMessageInfo.insertAndReturnIdsList(burnMessageInfos) ;
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
    
  }

  public List<BurnMessageInfo> loadAll() {
    final String _sql = "SELECT * FROM BURN_MESSAGE_INFO";
    // Pooled query with zero bound arguments; the finally block closes the cursor and then
    // releases the query back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks the column, so renaming a column needs a matching change here.
      final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(_cursor, "callerid");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_type");
      final int _cursorIndexOfBurnEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_entry_time");
      final int _cursorIndexOfBurnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_time");
      final int _cursorIndexOfMelteTraIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "burn_timer_index");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messagetype");
      // Presized to the number of rows the cursor holds.
      final List<BurnMessageInfo> _result = new ArrayList<BurnMessageInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BurnMessageInfo _item;
        _item = new BurnMessageInfo();
        _item.callerId = _cursor.getString(_cursorIndexOfCallerId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.entryType = _cursor.getInt(_cursorIndexOfEntryType);
        _item.burnEntryTime = _cursor.getLong(_cursorIndexOfBurnEntryTime);
        _item.burnTime = _cursor.getInt(_cursorIndexOfBurnTime);
        _item.melteTraIndex = _cursor.getInt(_cursorIndexOfMelteTraIndex);
        _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(BurnMessageInfo item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBurnMessageInfo.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BurnMessageInfo item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item, runs the update and returns the number of changed rows, which is 0
      // when no row has this number.
      final int _result = __updateAdapterOfBurnMessageInfo.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(BurnMessageInfo item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is 0 when no row has this number.
      final int _result = __deletionAdapterOfBurnMessageInfo.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
