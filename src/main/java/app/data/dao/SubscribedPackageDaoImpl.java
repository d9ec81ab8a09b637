/*
 * Reads and writes SubscribedPackage rows in the subscribed_packages table through Room, keyed by
 * the _id column. The constructor builds an insertion adapter, an update adapter, a deletion
 * adapter and one shared statement that deletes every row, all on the same RoomDatabase. Each
 * write method first checks that it is not inside a suspending transaction. It then opens a
 * transaction, runs one adapter call or statement, and commits only if that call returns normally.
 * Each text column binds NULL when its field is null.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.SubscribedPackage;

import java.util.List;

public final class SubscribedPackageDaoImpl implements InsertableDao {
  /**
   * Database shared by every adapter and statement here; each write method opens its transaction
   * on it.
   */
  public final RoomDatabase __db;

  public final EntityDeletionOrUpdateAdapter<SubscribedPackage> __deletionAdapterOfSubscribedPackage;

  public final EntityDeletionOrUpdateAdapter<SubscribedPackage> __updateAdapterOfSubscribedPackage;


  public final EntityInsertionAdapter<SubscribedPackage> __insertionAdapterOfSubscribedPackage;

  /**
   * Reusable statement that empties the table. acquire hands out the compiled statement, and a
   * matching release is required so the statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscribedPackageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscribedPackage = new EntityInsertionAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, leaving the key for the database to assign. Any
        // other id is written as given, and OR REPLACE then overwrites the existing row with that
        // id. For example, id 0 adds a new row, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `subscribed_packages` (`_id`,`package_id`,`package_name`,`package_value`,`package_activation_time`,`package_deactivation_time`,`group_id`,`thumbnail`,`valid_till`,`subtitle`,`unused_balance`,`available_minutes`,`package_type`,`unused_minutes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // The id binds as a number; placeholders 2 to 14 follow the column order in the query.
        stmt.bindLong(1, value.id);
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
      }
    };
    this.__deletionAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscribed_packages` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        // Only the id is bound, so the item's other fields play no part in which row is deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSubscribedPackage = new EntityDeletionOrUpdateAdapter<SubscribedPackage>(__db) {
      @Override
      public String createQuery() {
        // _id is both set by placeholder 1 and matched by placeholder 15 from the same field, so
        // the update rewrites the row with this id and never moves it to another id. OR ABORT
        // makes a constraint conflict throw, which leaves the transaction unmarked so it rolls
        // back.
        return "UPDATE OR ABORT `subscribed_packages` SET `_id` = ?,`package_id` = ?,`package_name` = ?,`package_value` = ?,`package_activation_time` = ?,`package_deactivation_time` = ?,`group_id` = ?,`thumbnail` = ?,`valid_till` = ?,`subtitle` = ?,`unused_balance` = ?,`available_minutes` = ?,`package_type` = ?,`unused_minutes` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscribedPackage value) {
        stmt.bindLong(1, value.id);
        if (value.packageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageId);
        }
        if (value.packageName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.packageName);
        }
        if (value.packageValue == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.packageValue);
        }
        if (value.packageActivationTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.packageActivationTime);
        }
        if (value.packageDeactivationTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.packageDeactivationTime);
        }
        if (value.groupId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.groupId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thumbnail);
        }
        if (value.validTill == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.validTill);
        }
        if (value.subtitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subtitle);
        }
        if (value.unusedBalance == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unusedBalance);
        }
        if (value.availableMinutes == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.availableMinutes);
        }
        if (value.packageType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.packageType);
        }
        if (value.unusedMinutes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.unusedMinutes);
        }
        // Same id as placeholder 1; this one fills the WHERE clause.
        stmt.bindLong(15, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SUBSCRIBED_PACKAGES";
        return _query;
      }
    };
  }

  /**
   * The statement is acquired before the transaction begins and released in finally after the
   * transaction ends, so it goes back for reuse even when the delete throws.
   */
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, which is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public long insert(SubscribedPackage value) {
    SubscribedPackage subscribedPackage = (SubscribedPackage) value;
    // Holds 0 only until the insert returns. If the insert throws, the exception leaves the method
    // after endTransaction, and this value is never returned.
    long _result=0;

    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      	// Row id reported for the inserted row, or for the row that replaced an earlier one.
      	_result=__insertionAdapterOfSubscribedPackage.insertAndReturnId(subscribedPackage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public List<Long> insertAll(List<SubscribedPackage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so any failure rolls back every row. Otherwise one
      // id per item comes back, in list order.
      final List<Long> _result = __insertionAdapterOfSubscribedPackage.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SubscribedPackage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Number of rows changed, which is 0 when no row has this id.
      final int _result = __updateAdapterOfSubscribedPackage.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(SubscribedPackage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Number of rows deleted, which is 0 when no row has this id.
      final int _result = __deletionAdapterOfSubscribedPackage.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
