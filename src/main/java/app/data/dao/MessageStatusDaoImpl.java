/*
 * Reads and writes rows of message_status_table, each holding an id, callerid, number, delivery
 * time and seen time. The constructor builds three statement adapters (insert-or-replace, delete
 * and update) that bind an entity's fields to SQL placeholders. insert, insertAll, update and
 * delete each run their adapter call inside their own transaction. The synchronous reads acquire a
 * pooled RoomSQLiteQuery, bind arguments, map the cursor by column name and release the query in
 * finally. getStatuses instead returns LiveData that reruns its query whenever the table changes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.MessageStatus2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageStatusDaoImpl implements MessageStatusDao {
    /**
     * Shared by every adapter and query here; it supplies transactions, cursors and the
     * invalidation tracker that drives getStatuses.
     */
    public final RoomDatabase __db;

    /**
     * Rows to delete are matched on callerid and number, not on _id.
     */
    public final EntityDeletionOrUpdateAdapter<MessageStatus2> __deletionAdapterOfMessageStatus2;

    /**
     * With INSERT OR REPLACE, a new row that breaks a uniqueness constraint replaces the
     * conflicting row instead of failing the insert.
     */
    public final EntityInsertionAdapter<MessageStatus2> __insertionAdapterOfMessageStatus2;
    public final EntityDeletionOrUpdateAdapter<MessageStatus2> __updateAdapterOfMessageStatus2;

    public MessageStatusDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMessageStatus2 =
                new EntityInsertionAdapter<MessageStatus2>(roomDatabase) {
                    @Override
                    public String createQuery() {
                        // The column order here fixes the meaning of placeholders 1 to 5 in bind
                        // below.
                        return "INSERT OR REPLACE INTO `message_status_table` (`_id`,`callerid`,`number`,`delivery_time`,`seen_time`) VALUES (?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement supportSQLiteStatement, MessageStatus2 messageStatus2) {
                        // The entity's id is always bound, so the insert writes _id explicitly
                        // rather than leaving SQLite to choose it.
                        supportSQLiteStatement.bindLong(1, (long) messageStatus2.id);
                        // bindString is not given null; a missing string becomes SQL NULL through
                        // bindNull instead.
                        if (messageStatus2.callerId == null) {
                            supportSQLiteStatement.bindNull(2);
                        } else {
                            supportSQLiteStatement.bindString(2, messageStatus2.callerId);
                        }
                        if (messageStatus2.number == null) {
                            supportSQLiteStatement.bindNull(3);
                        } else {
                            supportSQLiteStatement.bindString(3, messageStatus2.number);
                        }
                        supportSQLiteStatement.bindLong(4, messageStatus2.deliveryTime);
                        supportSQLiteStatement.bindLong(5, messageStatus2.seenTime);
                    }
                };
        this.__deletionAdapterOfMessageStatus2 = new EntityDeletionOrUpdateAdapter<MessageStatus2>(roomDatabase) {
            @Override
            public String createQuery() {
                // In SQL, "= ?" bound to NULL is never true, so an entity whose callerId or number
                // is null deletes no rows.
                return "DELETE FROM `message_status_table` WHERE `callerid` = ? AND `number` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MessageStatus2 messageStatus2) {
                if (messageStatus2.callerId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, messageStatus2.callerId);
                }
                if (messageStatus2.number == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, messageStatus2.number);
                }
            }
        };
        this.__updateAdapterOfMessageStatus2 =
                new EntityDeletionOrUpdateAdapter<MessageStatus2>(roomDatabase) {
                    @Override
                    public String createQuery() {
                        // Placeholders 1 to 5 carry the new values and 6 and 7 select the row.
                        // Both pairs come from the same entity, so callerid and number are
                        // rewritten to themselves, and only _id and the two times can change. OR
                        // ABORT stops the statement on a constraint violation.
                        return "UPDATE OR ABORT `message_status_table` SET `_id` = ?,`callerid` = ?,`number` = ?,`delivery_time` = ?,`seen_time` = ? WHERE `callerid` = ? AND `number` = ?";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement supportSQLiteStatement, MessageStatus2 messageStatus2) {
                        supportSQLiteStatement.bindLong(1, (long) messageStatus2.id);
                        if (messageStatus2.callerId == null) {
                            supportSQLiteStatement.bindNull(2);
                        } else {
                            supportSQLiteStatement.bindString(2, messageStatus2.callerId);
                        }
                        if (messageStatus2.number == null) {
                            supportSQLiteStatement.bindNull(3);
                        } else {
                            supportSQLiteStatement.bindString(3, messageStatus2.number);
                        }
                        supportSQLiteStatement.bindLong(4, messageStatus2.deliveryTime);
                        supportSQLiteStatement.bindLong(5, messageStatus2.seenTime);
                        // The same callerId and number are bound a second time for the WHERE
                        // clause, at positions 6 and 7.
                        if (messageStatus2.callerId == null) {
                            supportSQLiteStatement.bindNull(6);
                        } else {
                            supportSQLiteStatement.bindString(6, messageStatus2.callerId);
                        }
                        if (messageStatus2.number == null) {
                            supportSQLiteStatement.bindNull(7);
                        } else {
                            supportSQLiteStatement.bindString(7, messageStatus2.number);
                        }
                    }
                };
    }

    @Override
    public List<Long> insertAll(final List<MessageStatus2> list) {
        // Room throws here if the call is made from inside a suspending transaction, where a
        // blocking call like this one is not allowed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The ids come back in list order. Because the whole list shares one transaction, a
            // failure on, say, the third of five rows skips setTransactionSuccessful, and the
            // first two rows are rolled back too.
            List<Long> insertAndReturnIdsList = this.__insertionAdapterOfMessageStatus2.insertAndReturnIdsList(list);
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            // endTransaction commits only when setTransactionSuccessful has run; otherwise
            // everything done since beginTransaction is undone.
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(MessageStatus2 obj) {
        MessageStatus2 messageStatus2 = (MessageStatus2) obj;
        this.__db.assertNotSuspendingTransaction();
        int i = 0;
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is 0 when no row has this callerid
            // and number.
            i = 0 + this.__updateAdapterOfMessageStatus2.handle(messageStatus2);
            this.__db.setTransactionSuccessful();
            return i;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insert(MessageStatus2 obj) {
        MessageStatus2 messageStatus2 = (MessageStatus2) obj;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The value returned is the rowid SQLite assigns to the inserted or replacing row.
            long insertAndReturnId = this.__insertionAdapterOfMessageStatus2.insertAndReturnId(messageStatus2);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    public List<MessageStatus2> getAll() {
        // SQLite table names are case-insensitive, so the upper-case name refers to the same table
        // the adapters write.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM MESSAGE_STATUS_TABLE", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name so the order of SELECT * does not matter; a missing
            // column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "callerid");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "number");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "delivery_time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "seen_time");
            // Sized to the cursor's row count so the list does not have to grow while it is
            // filled.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MessageStatus2 messageStatus2 = new MessageStatus2();
                // _id is read with getInt, so the entity holds it as an int while the adapters
                // bind it as a long.
                messageStatus2.id = query.getInt(columnIndexOrThrow);
                messageStatus2.callerId = query.getString(columnIndexOrThrow2);
                messageStatus2.number = query.getString(columnIndexOrThrow3);
                messageStatus2.deliveryTime = query.getLong(columnIndexOrThrow4);
                messageStatus2.seenTime = query.getLong(columnIndexOrThrow5);
                arrayList.add(messageStatus2);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public MessageStatus2 findStatus(final String str, final String str2) {
        // LIMIT 1 means only the first matching row is returned even if several share the pair. A
        // null argument binds NULL, which matches nothing.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM message_status_table where callerid = ? AND number = ? LIMIT 1", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.__db.assertNotSuspendingTransaction();
        // Stays null when the cursor is empty, so callers get null rather than an exception when
        // there is no match.
        MessageStatus2 messageStatus2 = null;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "callerid");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "number");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "delivery_time");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "seen_time");
            if (query.moveToFirst()) {
                messageStatus2 = new MessageStatus2();
                messageStatus2.id = query.getInt(columnIndexOrThrow);
                messageStatus2.callerId = query.getString(columnIndexOrThrow2);
                messageStatus2.number = query.getString(columnIndexOrThrow3);
                messageStatus2.deliveryTime = query.getLong(columnIndexOrThrow4);
                messageStatus2.seenTime = query.getLong(columnIndexOrThrow5);
            }
            return messageStatus2;
        } finally {
            // The cursor is closed and the pooled query returned even if reading a column throws.
            query.close();
            acquire.release();
        }
    }


    /**
     * There is no transaction assertion here, because the query does not run now; it runs each
     * time the LiveData refreshes.
     */
    public LiveData<List<MessageStatus2>> getStatuses(final String callerId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MESSAGE_STATUS_TABLE WHERE callerid=?", 1);
        if (callerId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, callerId);
        }
        // The tracker watches this table and calls call() again after any change to it while the
        // LiveData is observed; false means the query is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"MESSAGE_STATUS_TABLE"}, false, new Callable<List<MessageStatus2>>() {

            // The same bound query is reused on every refresh, so it cannot be released after each
            // call; it is returned to the pool only when the callable is garbage collected.
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<MessageStatus2> call() throws Exception {
                // Unlike the synchronous reads, this does not release the query after use; only
                // the cursor is closed, for the reason above.
                Cursor cursor = DBUtil.query(MessageStatusDaoImpl.this.__db, query, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "delivery_time");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "seen_time");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        MessageStatus2 messageStatus2 = new MessageStatus2();
                        messageStatus2.id = cursor.getInt(columnIndexOrThrow);
                        messageStatus2.callerId = cursor.getString(columnIndexOrThrow2);
                        messageStatus2.number = cursor.getString(columnIndexOrThrow3);
                        messageStatus2.deliveryTime = cursor.getLong(columnIndexOrThrow4);
                        messageStatus2.seenTime = cursor.getLong(columnIndexOrThrow5);
                        arrayList.add(messageStatus2);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    public int countSeen(final String str) {
        // A seen_time of 0 or less counts as not seen. For rows with seen_time 0, 12 and 30 under
        // one callerid, the result is 2.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND seen_time > 0", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        // COUNT(*) always yields one row, so the default of 0 is only kept when that row cannot be
        // read.
        int i = 0;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    public int countNotified(final String str) {
        // A row counts once if either time is positive. For rows with (delivery, seen) of (5, 0),
        // (0, 7) and (0, 0), this returns 2, while countSeen on the same rows returns 1.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM MESSAGE_STATUS_TABLE WHERE callerid = ? AND (seen_time > 0 OR delivery_time > 0)", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        int i = 0;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int delete(MessageStatus2 item) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // handle returns the number of rows removed, which is 0 when nothing matched the entity's
        // callerid and number.
        final int _result = __deletionAdapterOfMessageStatus2.handle(item);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }
}
