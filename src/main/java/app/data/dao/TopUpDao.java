package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.TopupLog;

import java.util.List;

/**
 * DAO of the top-up log, one row per top-up sent to the top-up server.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TopUpDao extends RoomDaoSupport implements ItemDao {
  public final EntityInsertionAdapter<TopupLog> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<TopupLog> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<TopupLog> updateAdapter;

  public TopUpDao(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<TopupLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `topuplog` (`_id`,`topupid`,`number`,`amount`,`status`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopupLog value) {
        bindTopupLog(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TopupLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `topuplog` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopupLog value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TopupLog>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `topuplog` SET `_id` = ?,`topupid` = ?,`number` = ?,`amount` = ?,`status` = ?,`date` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopupLog value) {
        bindTopupLog(stmt, value);
        stmt.bindLong(7, value.id);
      }
    };
  }

  public static void bindTopupLog(SupportSQLiteStatement stmt, TopupLog value) {
    stmt.bindLong(1, value.id);
    stmt.bindLong(2, value.topupId);
    bindString(stmt, 3, value.number);
    bindString(stmt, 4, value.amount);
    stmt.bindLong(5, value.status);
    bindDate(stmt, 6, value.date);
  }

  @Override
  public long insert(TopupLog topupLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(topupLog);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<TopupLog> topupLogs) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(topupLogs);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(TopupLog topupLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(topupLog);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(TopupLog topupLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(topupLog);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }
}
