/*
 * Persists retry records in the `retry` table, and every delete, update and lookup matches rows by
 * callerid. The constructor creates an insert adapter, a delete adapter, an update adapter and one
 * reusable delete statement, all tied to the shared RoomDatabase. Each write runs inside its own
 * transaction, and the two read methods use pooled queries. exactRetryTime goes through
 * ChatUtils.dateToLong before binding.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.RetryRecord;
import app.chat.util.ChatUtils;

import java.util.List;

public final class NonceDao implements EntityDao {
    public final RoomDatabase __db;

    public final EntityDeletionOrUpdateAdapter<RetryRecord> __deletionAdapterOfRetryRecord;

    public final EntityDeletionOrUpdateAdapter<RetryRecord> __updateAdapterOfRetryRecord;

    public final EntityInsertionAdapter<RetryRecord> __insertionAdapterOfRetryRecord;
    public final SharedSQLiteStatement __preparedStmtOfDeleteFromRetryTable;

    public NonceDao(RoomDatabase __db2) {
        this.__db = __db2;
        // INSERT OR REPLACE replaces a row that clashes on a unique or primary key constraint
        // instead of failing. The seven columns are callerid, number, exact_retry_time,
        // retry_time, retry_count, type and id, and id is filled from retryId.
        this.__insertionAdapterOfRetryRecord = new EntityInsertionAdapter<RetryRecord>(__db2) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `retry` (`callerid`,`number`,`exact_retry_time`,`retry_time`,`retry_count`,`type`,`id`) VALUES (?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, RetryRecord value) {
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
                // When dateToLong yields null, column 3 is stored as SQL NULL.
                Long _tmp = ChatUtils.dateToLong(value.exactRetryTime);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                // retryTime, retryCount and type are bound as plain longs with no null branch.
                stmt.bindLong(4, value.retryTime);
                stmt.bindLong(5, value.retryCount);
                stmt.bindLong(6, value.type);
                if (value.retryId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.retryId);
                }
            }
        };
        // Only callerid decides which row goes. A null callerid binds NULL, which `=` never
        // matches, so nothing is deleted.
        this.__deletionAdapterOfRetryRecord = new EntityDeletionOrUpdateAdapter<RetryRecord>(__db2) {
            public String createQuery() {
                return "DELETE FROM `retry` WHERE `callerid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RetryRecord value) {
                if (value.callerId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.callerId);
                }
            }
        };
        // callerid is bound both as the new value (1) and as the WHERE key (8). An update
        // therefore rewrites the other six columns of the row with that callerid but never changes
        // the callerid itself.
        this.__updateAdapterOfRetryRecord = new EntityDeletionOrUpdateAdapter<RetryRecord>(__db2) {
            public String createQuery() {
                return "UPDATE OR ABORT `retry` SET `callerid` = ?,`number` = ?,`exact_retry_time` = ?,`retry_time` = ?,`retry_count` = ?,`type` = ?,`id` = ? WHERE `callerid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, RetryRecord value) {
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
                Long _tmp = ChatUtils.dateToLong(value.exactRetryTime);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                stmt.bindLong(4, value.retryTime);
                stmt.bindLong(5, value.retryCount);
                stmt.bindLong(6, value.type);
                if (value.retryId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.retryId);
                }
                if (value.callerId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.callerId);
                }
            }
        };
        // Compiled once and shared: acquire hands the statement out and release returns it, so it
        // must be released after each use. RETRY and `retry` name the same table because SQLite
        // table names are case-insensitive.
        this.__preparedStmtOfDeleteFromRetryTable = new SharedSQLiteStatement(__db2) {
            public String createQuery() {
                return "DELETE FROM RETRY WHERE callerid=?";
            }
        };
    }



    /**
     * count(*) always returns one row, so the answer is intToBoolean of that count, e.g. of 0 for
     * an unknown callerid.
     */
    public boolean exists(String callerId) {
        boolean z = false;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM RETRY WHERE callerid=?", 1);
        if (callerId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, callerId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                z = ChatUtils.intToBoolean(_cursor.getInt(0));
            }
            return z;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes by callerid without needing a RetryRecord. The finally block both ends the
     * transaction and releases the shared statement, so the statement is returned even if the
     * delete throws.
     */
    public void deleteFromRetryTable(String callerId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteFromRetryTable.acquire();
        if (callerId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, callerId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteFromRetryTable.release(_stmt);
        }
    }

    /**
     * Returns retry_count from the first matching row, or 0 when no row matches, so a stored count
     * of 0 and a missing record look the same. Example: a row with retry_count 3 gives 3, and an
     * unknown callerid gives 0.
     */
    public int getRetryCount(String callerId) {
        int i = 0;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT retry_count FROM RETRY WHERE callerid=?", 1);
        if (callerId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, callerId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                i = _cursor.getInt(0);
            }
            return i;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // app.data.dao.EntityDao
    public long insert(RetryRecord obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id. On an exception the transaction is never marked
            // successful, so it is rolled back.
            long _result = this.__insertionAdapterOfRetryRecord.insertAndReturnId((RetryRecord) obj);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<RetryRecord> items) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // The whole list shares one transaction, so any failure rolls back every item. Ids are
        // returned in list order.
        final List<Long> _result = __insertionAdapterOfRetryRecord.insertAndReturnIdsList(items);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }

    @Override
    public int update(RetryRecord item) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // Returns the number of rows whose callerid matched, 0 when none did.
        final int _result = __updateAdapterOfRetryRecord.handle(item);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }

    @Override
    public int delete(RetryRecord item) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // Returns the number of rows removed for this callerid.
        final int _result = __deletionAdapterOfRetryRecord.handle(item);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }
}
