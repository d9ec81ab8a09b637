package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calllog.CallLogRecord;
import app.chat.storage.CallLog2;
import app.chat.util.ChatUtils;
import app.ui.dashboard.shortcut.ShortcutEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO of the call log. type 0 is an outgoing call, 1 an incoming one, anything else missed; the
 * duration is in seconds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CallLogDao extends RoomDaoSupport implements CallLogDao3 {
  public final EntityInsertionAdapter<CallLog2> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<CallLog2> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<CallLog2> updateAdapter;

  public CallLogDao(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<CallLog2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `log` (`_id`,`callId`,`number`,`type`,`call_type`,`call_rate`,`is_video_call`,`date`,`duration`,`processed_number`,`record_file_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog2 value) {
        bindCallLog(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CallLog2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog2 value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CallLog2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `log` SET `_id` = ?,`callId` = ?,`number` = ?,`type` = ?,`call_type` = ?,`call_rate` = ?,`is_video_call` = ?,`date` = ?,`duration` = ?,`processed_number` = ?,`record_file_path` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLog2 value) {
        bindCallLog(stmt, value);
        stmt.bindLong(12, value.id);
      }
    };
  }

  public static void bindCallLog(SupportSQLiteStatement stmt, CallLog2 value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.callerId);
    bindString(stmt, 3, value.name);
    stmt.bindLong(4, value.logType);
    stmt.bindLong(5, value.callType);
    stmt.bindDouble(6, value.callRate);
    stmt.bindLong(7, value.isVideoCall ? 1 : 0);
    bindDate(stmt, 8, value.date);
    stmt.bindLong(9, value.duration);
    bindString(stmt, 10, value.processedNumber);
    bindString(stmt, 11, value.recordFilePath);
  }

  public static CallLog2 __entityCursorConverter_CallLog2(Cursor cursor) {
    final CallLog2 _entity = new CallLog2();
    int _index;
    if ((_index = cursor.getColumnIndex("_id")) != -1) _entity.id = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("callId")) != -1) _entity.callerId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("number")) != -1) _entity.name = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("type")) != -1) _entity.logType = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("call_type")) != -1) _entity.callType = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("call_rate")) != -1) _entity.callRate = cursor.getDouble(_index);
    if ((_index = cursor.getColumnIndex("is_video_call")) != -1) _entity.isVideoCall = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("date")) != -1) _entity.date = ChatUtils.longToDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
    if ((_index = cursor.getColumnIndex("duration")) != -1) _entity.duration = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("processed_number")) != -1) _entity.processedNumber = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("record_file_path")) != -1) _entity.recordFilePath = cursor.getString(_index);
    return _entity;
  }

  @Override
  public long insert(CallLog2 callLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(callLog);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<CallLog2> callLogs) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(callLogs);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(CallLog2 callLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(callLog);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(CallLog2 callLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(callLog);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Opens the database file, creating it on first use.
   */
  public void warmUp() {
    queryLong(acquire("SELECT COUNT(*) FROM log"));
  }

  public void deleteAll() {
    execute("DELETE FROM log");
  }

  public void deleteByPhoneNumber(String number) {
    execute("DELETE FROM log WHERE number = ?1 OR processed_number = ?1", number);
  }

  /**
   * The calls of one number, newest first.
   */
  public LiveData<List<CallLog2>> getCallLogs(String number) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM log WHERE number = ?1 OR processed_number = ?1 ORDER BY date DESC", number);
    return database.getInvalidationTracker().createLiveData(new String[] {"log"}, false, new Callable<List<CallLog2>>() {
      @Override
      public List<CallLog2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<CallLog2> _result = new ArrayList<CallLog2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_CallLog2(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The numbers called most, most first.
   */
  public LiveData<List<ShortcutEntity>> getFrequentNumbers() {
    final RoomSQLiteQuery _statement = acquire("SELECT number FROM log GROUP BY number ORDER BY COUNT(*) DESC LIMIT 8");
    return database.getInvalidationTracker().createLiveData(new String[] {"log"}, false, new Callable<List<ShortcutEntity>>() {
      @Override
      public List<ShortcutEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ShortcutEntity> _result = new ArrayList<ShortcutEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ShortcutEntity _item = new ShortcutEntity();
            _item.number = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * How many of the latest outgoing calls in a row lasted less than the given milliseconds.
   */
  public int getConsecutiveFailedCallCount(long minimumMillis) {
    return (int) queryLong(acquire("SELECT COUNT(*) FROM log WHERE type = 0 AND duration < ?1 AND date > IFNULL((SELECT MAX(date) FROM log WHERE type = 0 AND duration >= ?1), 0)", minimumMillis));
  }

  /**
   * The call log page by page, newest first, of the numbers or names containing the query. The
   * number comes in the processedNumber column and the contact's name in the name column, where
   * CallLogDataSource reads them (into callerName and photoUri).
   */
  public DataSource.Factory<Integer, CallLogRecord> queryCallLogs(String query) {
    return new CallLogSourceFactory(database, acquire("SELECT l.callId, l.number, l.number AS processedNumber, c.name AS name, l.type, l.date, l.duration, l.call_type, l.call_rate, l.is_video_call "
        + "FROM log l LEFT JOIN contacts c ON c.processed_number = l.processed_number WHERE l.number LIKE '%' || ?1 || '%' OR IFNULL(c.name, '') LIKE '%' || ?1 || '%' ORDER BY l.date DESC", query == null ? "" : query), "log", "contacts");
  }
}
