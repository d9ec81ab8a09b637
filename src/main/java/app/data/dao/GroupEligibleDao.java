/*
 * Reads and writes group_message_eligible_table rows as GroupMessageEligible objects in the style
 * of Room's generated DAOs. The constructor builds three statement adapters: insert-or-replace,
 * delete by _id and update by _id, each binding fields in column order. insert, insertAll, update
 * and delete each wrap one adapter call in a transaction, and getAll queries the table directly.
 * The eligibleCount column maps to the messageCount field in every statement and in getAll.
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

import app.chat.storage.GroupMessageEligible;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for group_message_eligible_table.
 */
public final class GroupEligibleDao implements MiscDao {
    /**
     * Shared by all adapters and methods; each write method opens and closes its own transaction
     * on it.
     */
    public final RoomDatabase database;

    public final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __deletionAdapterOfGroupMessageEligible;

    public final EntityDeletionOrUpdateAdapter<GroupMessageEligible> __updateAdapterOfGroupMessageEligible;

    /**
     * Writes with INSERT OR REPLACE, so a row whose _id already exists is replaced rather than
     * failing.
     */
    public final EntityInsertionAdapter<GroupMessageEligible> insertionAdapter;

    public GroupEligibleDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<GroupMessageEligible>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `group_message_eligible_table` (`_id`,`callerid`,`groupid`,`eligibleCount`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
                // The id is bound as given, with no nullif, so an id of 0 is stored as _id 0
                // rather than getting a generated key.
                stmt.bindLong(1, value.id);
                String str = value.callerId;
                // Null strings need bindNull because bindString rejects null; callerId and groupId
                // both follow this pattern.
                if (str == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, str);
                }
                String str2 = value.groupId;
                if (str2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, str2);
                }
                stmt.bindLong(4, value.messageCount);
            }
        };
        // Only value.id is bound, so deletion matches on the key alone and ignores the other
        // fields.
        this.__deletionAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
            public String createQuery() {
                return "DELETE FROM `group_message_eligible_table` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
                stmt.bindLong(1, value.id);
            }
        };
        // OR ABORT makes a constraint conflict fail the statement and throw, and the surrounding
        // transaction in update then rolls back.
        this.__updateAdapterOfGroupMessageEligible = new EntityDeletionOrUpdateAdapter<GroupMessageEligible>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `group_message_eligible_table` SET `_id` = ?,`callerid` = ?,`groupid` = ?,`eligibleCount` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, GroupMessageEligible value) {
                stmt.bindLong(1, value.id);
                String str = value.callerId;
                if (str == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, str);
                }
                String str2 = value.groupId;
                if (str2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, str2);
                }
                stmt.bindLong(4, value.messageCount);
                // Parameter 5 is the WHERE key; since it equals parameter 1, an update never moves
                // a row to a new _id.
                stmt.bindLong(5, value.id);
            }
        };
    }

    @Override
    public List<Long> insertAll(List<GroupMessageEligible> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls every row back. The returned row ids follow the
            // list's order.
            List<Long> insertionIdList = this.insertionAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertionIdList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<GroupMessageEligible> getAll() {
        // The 0 is the number of bind arguments; the pooled query object goes back to the pool in
        // the finally block.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * from group_message_eligible_table", 0);
        this.database.assertNotSuspendingTransaction();
        // The cursor covers the whole table with no ORDER BY, so the list comes back in whatever
        // order SQLite returns.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "callerid");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "groupid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "eligibleCount");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                GroupMessageEligible groupMessageEligible = new GroupMessageEligible();
                groupMessageEligible.id = query.getInt(columnIndexOrThrow);
                groupMessageEligible.callerId = query.getString(columnIndexOrThrow2);
                groupMessageEligible.groupId = query.getString(columnIndexOrThrow3);
                groupMessageEligible.messageCount = query.getInt(columnIndexOrThrow4);
                arrayList.add(groupMessageEligible);
            }
            return arrayList;
        } finally {
            // These run even when reading throws, so both the cursor and the pooled query are
            // always given back.
            query.close();
            acquire.release();
        }
    }

    @Override
    public long insert(GroupMessageEligible item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        final long _result = insertionAdapter.insertAndReturnId(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int update(GroupMessageEligible item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // handle returns the number of rows changed, which is 0 when no row has this _id.
        final int _result = __updateAdapterOfGroupMessageEligible.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int delete(GroupMessageEligible item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // Returns the count of deleted rows, which is 0 when no row has this _id.
        final int _result = __deletionAdapterOfGroupMessageEligible.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }
}
