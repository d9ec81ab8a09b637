package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.util.ChatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the hand-written DAOs share: binding arguments, running one statement in a transaction
 * and reading a single value or column the way Room's generated code does.
 */
public abstract class RoomDaoSupport {
  public final RoomDatabase database;

  public RoomDaoSupport(RoomDatabase database) {
    this.database = database;
  }

  public static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  public static void bindDate(SupportSQLiteProgram stmt, int index, Date value) {
    final Long _tmp = ChatUtils.dateToLong(value);
    if (_tmp == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, _tmp);
    }
  }

  public static void bindArgs(SupportSQLiteProgram stmt, int offset, Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        stmt.bindNull(offset + i + 1);
      } else if (args[i] instanceof String) {
        stmt.bindString(offset + i + 1, (String) args[i]);
      } else if (args[i] instanceof Boolean) {
        stmt.bindLong(offset + i + 1, (Boolean) args[i] ? 1 : 0);
      } else {
        stmt.bindLong(offset + i + 1, ((Number) args[i]).longValue());
      }
    }
  }

  public static RoomSQLiteQuery acquire(String sql, Object... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindArgs(_statement, 0, args);
    return _statement;
  }

  public Cursor queryFirst(RoomSQLiteQuery _statement) {
    database.assertNotSuspendingTransaction();
    return DBUtil.query(database, _statement, false, null);
  }

  public long queryLong(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public String queryString(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public List<String> queryStrings(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public boolean queryBoolean(RoomSQLiteQuery _statement) {
    return queryLong(_statement) != 0;
  }

  public int execute(String sql, Object... args) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = database.compileStatement(sql);
    bindArgs(_stmt, 0, args);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  public int executeShared(SharedSQLiteStatement shared, Object... args) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    bindArgs(_stmt, 0, args);
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      shared.release(_stmt);
    }
  }
}
