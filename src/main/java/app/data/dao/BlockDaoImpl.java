/*
 * Stores and queries blocked numbers in the `block` table, where `number` is the match key for
 * every delete, update and lookup and `_id` carries the entry's blockState. The constructor builds
 * one insert, one delete and one update adapter on the shared RoomDatabase. Each write method
 * wraps one adapter call in its own transaction, and containsNumber runs a pooled count query.
 * Each method first asserts it is not inside a suspending transaction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.BlockEntry;
import app.chat.util.ChatUtils;

import java.util.List;

public final class BlockDaoImpl implements BlockDao {
    public final RoomDatabase __db;

    public final EntityDeletionOrUpdateAdapter<BlockEntry> __updateAdapterOfBlockEntry;

    public final EntityInsertionAdapter<BlockEntry> __insertionAdapterOfBlockEntry;
    public final EntityDeletionOrUpdateAdapter<BlockEntry> __deletionAdapterOfBlockEntry;

    public BlockDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        // INSERT OR REPLACE replaces an existing row that clashes on a unique or primary key
        // constraint instead of failing. `_id` takes blockState, and `number` takes the number or
        // SQL NULL.
        this.__insertionAdapterOfBlockEntry = new EntityInsertionAdapter<BlockEntry>(__db2) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `block` (`_id`,`number`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, BlockEntry value) {
                stmt.bindLong(1, value.blockState);
                if (value.blockedNumber == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blockedNumber);
                }
            }
        };
        // Deletes by number alone, so blockState plays no part. A null number binds NULL, which
        // `=` never matches, so no rows are removed.
        this.__deletionAdapterOfBlockEntry = new EntityDeletionOrUpdateAdapter<BlockEntry>(__db2) {
            public String createQuery() {
                return "DELETE FROM `block` WHERE `number` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, BlockEntry value) {
                if (value.blockedNumber == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.blockedNumber);
                }
            }
        };
        // The number fills both the new value (2) and the WHERE key (3), so an update can change
        // blockState but never moves a row to another number.
        this.__updateAdapterOfBlockEntry = new EntityDeletionOrUpdateAdapter<BlockEntry>(__db2) {
            public String createQuery() {
                return "UPDATE OR ABORT `block` SET `_id` = ?,`number` = ? WHERE `number` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, BlockEntry value) {
                stmt.bindLong(1, value.blockState);
                if (value.blockedNumber == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blockedNumber);
                }
                if (value.blockedNumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.blockedNumber);
                }
            }
        };
    }

    @Override // app.data.dao.BlockDao
    public int delete(BlockEntry obj) {
        int i = 0;
        BlockEntry blockEntry = (BlockEntry) obj;
        // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the delete back. The result is the number of rows removed, 0 when no row has that
        // number.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int i2 = i + this.__deletionAdapterOfBlockEntry.handle(blockEntry);
            this.__db.setTransactionSuccessful();
            return i2;
        } finally {
            this.__db.endTransaction();
        }
    }



    public boolean containsNumber(String key) {
        boolean z = false;
        // count(*) always returns exactly one row, so moveToFirst succeeds even with no match, and
        // the count, e.g. 0, goes to intToBoolean.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from block where number=?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                z = ChatUtils.intToBoolean(_cursor.getInt(0));
            }
            return z;
        } finally {
            // Closes the cursor, then returns the query to RoomSQLiteQuery's pool, whether or not
            // reading threw.
            _cursor.close();
            _statement.release();
        }
    }
    @Override // app.data.dao.BlockDao
    public long insert(BlockEntry obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted or replacing row.
            long _result = this.__insertionAdapterOfBlockEntry.insertAndReturnId((BlockEntry) obj);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<BlockEntry> items) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // One transaction covers the whole list, so an exception on any item rolls back the batch.
        // Ids come back in item order.
        final List<Long> _result = __insertionAdapterOfBlockEntry.insertAndReturnIdsList(items);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }

    @Override
    public int update(BlockEntry item) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // Returns how many rows matched the number, e.g. 0 if the entry was never inserted.
        final int _result = __updateAdapterOfBlockEntry.handle(item);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }
}
