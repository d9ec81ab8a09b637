package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.LocationRequest;

import java.util.List;

/**
 * DAO of the pending location requests, one per number, each with the time it expires.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationRequestDaoImpl extends RoomDaoSupport implements LocationRequestDao {
  public final EntityInsertionAdapter<LocationRequest> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<LocationRequest> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<LocationRequest> updateAdapter;

  public LocationRequestDaoImpl(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<LocationRequest>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `location_request_table` (`_id`,`number`,`location_request_expire_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRequest value) {
        bindLocationRequest(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LocationRequest>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_request_table` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRequest value) {
        bindString(stmt, 1, value.callerId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocationRequest>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `location_request_table` SET `_id` = ?,`number` = ?,`location_request_expire_time` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationRequest value) {
        bindLocationRequest(stmt, value);
        bindString(stmt, 4, value.callerId);
      }
    };
  }

  public static void bindLocationRequest(SupportSQLiteStatement stmt, LocationRequest value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.callerId);
    bindDate(stmt, 3, value.expireTime);
  }

  @Override
  public long insert(LocationRequest locationRequest) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(locationRequest);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<LocationRequest> locationRequests) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(locationRequests);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(LocationRequest locationRequest) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(locationRequest);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(LocationRequest locationRequest) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(locationRequest);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }
}
