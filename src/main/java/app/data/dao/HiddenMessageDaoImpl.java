/*
 * Reads and writes HiddenMessage rows in the hidden_message table. The constructor builds insert,
 * update and delete adapters, each pairing an SQL statement with code that binds an entity's
 * fields to its placeholders. insert, insertAll, update and delete each run one adapter call in a
 * transaction of its own, committing only when that call returns normally. getAll runs a pooled
 * select and maps each cursor row back to a HiddenMessage by column name. Every method blocks the
 * calling thread.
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

import app.chat.storage.HiddenMessage;
import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public final class HiddenMessageDaoImpl implements NumberDao {
  public final RoomDatabase __db;

  /**
   * Removes one row matched by _id; no other field of the entity is read.
   */
  public final EntityDeletionOrUpdateAdapter<HiddenMessage> __deletionAdapterOfHiddenMessage;

  public final EntityDeletionOrUpdateAdapter<HiddenMessage> __updateAdapterOfHiddenMessage;


  public final EntityInsertionAdapter<HiddenMessage> __insertionAdapterOfHiddenMessage;

  public HiddenMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHiddenMessage = new EntityInsertionAdapter<HiddenMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database picks the key; any other id,
        // say 7, is stored as given, and OR REPLACE swaps out an existing row 7.
        return "INSERT OR REPLACE INTO `hidden_message` (`_id`,`number`,`groupid`,`is_encrypted`,`pin_code`,`is_group_chat`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HiddenMessage value) {
        // Bind positions follow the column list above: 1 _id, 2 number, 3 groupid, 4 is_encrypted,
        // 5 pin_code, 6 is_group_chat; reordering either side breaks the mapping.
        stmt.bindLong(1, value.id);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        // Booleans are stored as 1 or 0, which getAll turns back through ChatUtils.intToBoolean.
        final int _tmp = value.isEncrypted ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.pinCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pinCode);
        }
        final int _tmp_1 = value.isGroupChat ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    // The statements further below are created but not kept.
    this.__deletionAdapterOfHiddenMessage = new EntityDeletionOrUpdateAdapter<HiddenMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `hidden_message` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HiddenMessage value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHiddenMessage = new EntityDeletionOrUpdateAdapter<HiddenMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement's changes instead of
        // replacing rows, unlike the insert.
        return "UPDATE OR ABORT `hidden_message` SET `_id` = ?,`number` = ?,`groupid` = ?,`is_encrypted` = ?,`pin_code` = ?,`is_group_chat` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HiddenMessage value) {
        stmt.bindLong(1, value.id);
        if (value.number == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.number);
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        final int _tmp = value.isEncrypted ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.pinCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pinCode);
        }
        final int _tmp_1 = value.isGroupChat ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Position 7 fills the WHERE clause with the same id as position 1, so an entity with id 5
        // updates row 5 and leaves its key unchanged.
        stmt.bindLong(7, value.id);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HIDDEN_MESSAGE";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HIDDEN_MESSAGE WHERE groupid=? AND is_group_chat=1";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HIDDEN_MESSAGE WHERE number=?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<HiddenMessage> hiddenMessages) {
    // The whole list is written in one transaction: ids come back in list order, one per entity,
    // and if any insert throws, endTransaction runs without setTransactionSuccessful and none of
    // the rows are kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfHiddenMessage.insertAndReturnIdsList(hiddenMessages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }


  @Override
  public List<HiddenMessage> getAll() {
    final String _sql = "SELECT * FROM hidden_message";
    // The query has no placeholders, so it is acquired with zero arguments; the pooled statement
    // must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop; a missing column throws here rather
      // than on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupid");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_encrypted");
      final int _cursorIndexOfPinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_code");
      final int _cursorIndexOfIsGroupChat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group_chat");
      // An empty table yields an empty list, never null.
      final List<HiddenMessage> _result = new ArrayList<HiddenMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HiddenMessage _item;
        _item = new HiddenMessage();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.number = _cursor.getString(_cursorIndexOfNumber);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        final boolean _tmpIsEncrypted;
        _tmpIsEncrypted = ChatUtils.intToBoolean((_cursor.getInt(_cursorIndexOfIsEncrypted)));
        _item.isEncrypted = _tmpIsEncrypted;
        _item.pinCode = _cursor.getString(_cursorIndexOfPinCode);
        final boolean _tmpIsGroupChat;
        _tmpIsGroupChat = ChatUtils.intToBoolean((_cursor.getInt(_cursorIndexOfIsGroupChat)));
        _item.isGroupChat = _tmpIsGroupChat;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even when mapping a row throws, so the cursor is closed and the statement
      // goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(HiddenMessage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; for an entity with id 0 this is the key the
      // database chose.
      final long _result = __insertionAdapterOfHiddenMessage.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(HiddenMessage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with the entity's id exists, 0
      // when none does.
      final int _result = __updateAdapterOfHiddenMessage.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(HiddenMessage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns 1 if a row with that id was removed and 0 if there was none.
      final int _result = __deletionAdapterOfHiddenMessage.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
