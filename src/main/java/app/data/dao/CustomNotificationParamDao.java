/*
 * Stores and reads per-target notification settings in the custom_notification_param table through
 * Room. The constructor builds three statement adapters on the shared database: an INSERT OR
 * REPLACE writer, a delete keyed by target and an update keyed by target. Each adapter binds a
 * CustomNotificationParam's fields to numbered placeholders. Every write method wraps its adapter
 * call in a transaction. exists, isCustomNotificationEnabled and findByTarget run pooled
 * one-argument queries and close the cursor and release the statement in finally blocks.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.CustomNotificationParam;
import app.chat.util.ChatUtils;

import java.util.List;

/**
 * Implements ChannelDao by hand against one RoomDatabase, and every adapter and query below shares
 * that database and its transactions.
 */
public final class CustomNotificationParamDao implements ChannelDao {
  public final RoomDatabase __db;

  /**
   * Backs delete(). Its statement matches rows by target only, so the other fields of the passed
   * object play no part.
   */
  public final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __deletionAdapterOfCustomNotificationParam;


  /**
   * Backs insert and insertAll. A row that collides with an existing row's unique key replaces
   * that row instead of failing.
   */
  public final EntityInsertionAdapter<CustomNotificationParam> __insertionAdapterOfCustomNotificationParam;

  /**
   * Backs update(). It rewrites every column of the row whose target equals the object's target.
   */
  public final EntityDeletionOrUpdateAdapter<CustomNotificationParam> __updateAdapterOfCustomNotificationParam;

  public CustomNotificationParamDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomNotificationParam = new EntityInsertionAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the bind indices below: target is 1 and
        // custom_notification_enable is 8. Reordering the columns means renumbering bind to match.
        return "INSERT OR REPLACE INTO `custom_notification_param` (`target`,`call_ring_tone`,`call_vibration`,`popup_notification`,`message_ring_tone`,`message_vibration`,`notification_id`,`custom_notification_enable`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        // Nullable strings are bound as SQL NULL through bindNull, because bindString must not be
        // given null.
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        stmt.bindLong(3, value.callVibration);
        final int _tmpPopupNotification;
        // Booleans are stored as 1 or 0. isCustomNotificationEnabled depends on this, since it
        // matches custom_notification_enable=1.
        _tmpPopupNotification = value.popupNotification ? 1 : 0;
        stmt.bindLong(4, _tmpPopupNotification);
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibration);
        if (value.notificationId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationId);
        }
        final int _tmpCustomNotificationEnable;
        _tmpCustomNotificationEnable = value.customNotificationEnable ? 1 : 0;
        stmt.bindLong(8, _tmpCustomNotificationEnable);
      }
    };
    // The deletion adapter is built but never kept or used.
    this.__deletionAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `custom_notification_param` WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        // A null target binds NULL. Because target = NULL is never true in SQL, such a delete
        // removes nothing and handle returns 0.
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
      }
    };
    this.__updateAdapterOfCustomNotificationParam = new EntityDeletionOrUpdateAdapter<CustomNotificationParam>(__db) {
      @Override
      public String createQuery() {
        // Parameter 9 is the WHERE key and is bound to the same target as parameter 1, so this
        // statement never changes a row's key. An object whose target has no row updates nothing.
        return "UPDATE OR ABORT `custom_notification_param` SET `target` = ?,`call_ring_tone` = ?,`call_vibration` = ?,`popup_notification` = ?,`message_ring_tone` = ?,`message_vibration` = ?,`notification_id` = ?,`custom_notification_enable` = ? WHERE `target` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomNotificationParam value) {
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.callRingTone == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callRingTone);
        }
        stmt.bindLong(3, value.callVibration);
        final int _tmpPopupNotification;
        _tmpPopupNotification = value.popupNotification ? 1 : 0;
        stmt.bindLong(4, _tmpPopupNotification);
        if (value.messageRingTone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.messageRingTone);
        }
        stmt.bindLong(6, value.messageVibration);
        if (value.notificationId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.notificationId);
        }
        final int _tmpCustomNotificationEnable;
        _tmpCustomNotificationEnable = value.customNotificationEnable ? 1 : 0;
        stmt.bindLong(8, _tmpCustomNotificationEnable);
        if (value.target == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.target);
        }
      }
    };
  }

  @Override
  public int update(final CustomNotificationParam obj) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    // The transaction commits only if handle returns. An exception skips setTransactionSuccessful,
    // and endTransaction in finally then rolls the work back.
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 0 when no row has this target, and
      // that count becomes the result.
      _total +=__updateAdapterOfCustomNotificationParam.handle(obj);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean exists(final String target) {
    // The table name is upper case here and lower case in the adapters. SQLite table names are
    // case-insensitive, so both refer to the same table.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    // acquire takes a pooled query object sized for one argument. release in finally returns it to
    // the pool, after the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null target binds NULL, and target=NULL is never true in SQL, so the count comes out 0.
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false means the cursor is not copied first, and null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // COUNT(*) yields a single row, so column 0 holds the match count, for example 1 for one
      // matching row and 0 for none. That number is then passed to intToBoolean.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = ChatUtils.intToBoolean(_tmp);
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isCustomNotificationEnabled(final String target) {
    // Same shape as exists, but only rows whose flag was stored as 1 are counted, and 1 is what
    // the adapters write for true.
    final String _sql = "SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=? AND custom_notification_enable=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = ChatUtils.intToBoolean(_tmp);
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CustomNotificationParam findByTarget(final String target) {
    // SELECT * returns all columns, and their positions are looked up by name before moveToFirst.
    // A missing column therefore throws even when no row matches.
    final String _sql = "SELECT * FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfCallRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "call_ring_tone");
      final int _cursorIndexOfCallVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "call_vibration");
      final int _cursorIndexOfPopupNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "popup_notification");
      final int _cursorIndexOfMessageRingTone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ring_tone");
      final int _cursorIndexOfMessageVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vibration");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
      final int _cursorIndexOfCustomNotificationEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_notification_enable");
      final CustomNotificationParam _result;
      // Only the first matching row is read, and any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new CustomNotificationParam();
        _result.target = _cursor.getString(_cursorIndexOfTarget);
        _result.callRingTone = _cursor.getString(_cursorIndexOfCallRingTone);
        final int _tmpCallVibration;
        _tmpCallVibration = _cursor.getInt(_cursorIndexOfCallVibration);
        _result.callVibration = _tmpCallVibration;
        // popup_notification and custom_notification_enable are turned back into booleans through
        // intToBoolean, mirroring the 1 or 0 the adapters write.
        final boolean _tmpPopupNotification;
        final int _tmpPopupNotificationFlag;
        _tmpPopupNotificationFlag = _cursor.getInt(_cursorIndexOfPopupNotification);
        _tmpPopupNotification = ChatUtils.intToBoolean(_tmpPopupNotificationFlag);
        _result.popupNotification = _tmpPopupNotification;
        _result.messageRingTone = _cursor.getString(_cursorIndexOfMessageRingTone);
        final int _tmpMessageVibration;
        _tmpMessageVibration = _cursor.getInt(_cursorIndexOfMessageVibration);
        _result.messageVibration = _tmpMessageVibration;
        _result.notificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final boolean _tmpCustomNotificationEnable;
        final int _tmpCustomNotificationEnableFlag;
        _tmpCustomNotificationEnableFlag = _cursor.getInt(_cursorIndexOfCustomNotificationEnable);
        _tmpCustomNotificationEnable = ChatUtils.intToBoolean(_tmpCustomNotificationEnableFlag);
        _result.customNotificationEnable = _tmpCustomNotificationEnable;
      } else {
        // When no row matches, including the case of a null target, the method returns null rather
        // than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final CustomNotificationParam obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the SQLite row id of the inserted or replacing row.
      final long _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<CustomNotificationParam> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written in one transaction, so a failure partway through leaves none of them
      // stored. The ids come back in the order of items.
      final List<Long> _result = __insertionAdapterOfCustomNotificationParam.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(CustomNotificationParam item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, so 0 means no row had the item's target.
      final int _result = __deletionAdapterOfCustomNotificationParam.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
