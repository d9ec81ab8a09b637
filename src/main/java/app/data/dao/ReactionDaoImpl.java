/*
 * Implements RecordDao for Reaction rows directly on a RoomDatabase, using Room's adapter and
 * query classes. The constructor builds an insertion adapter, a deletion adapter, an update
 * adapter and a shared update statement. Each write method wraps its adapter call in its own
 * transaction, so a failure rolls back that whole call. The read method runs a parameterised
 * SELECT and copies each cursor row into a new Reaction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.Reaction;

import java.util.ArrayList;
import java.util.List;

public final class ReactionDaoImpl implements RecordDao
{
    /**
     * Every adapter and statement is bound to this database. Each write checks it is not inside a
     * suspending transaction before starting its own.
     */
    public final RoomDatabase database;

    public final EntityDeletionOrUpdateAdapter<Reaction> __deletionAdapterOfReaction;

    public final EntityDeletionOrUpdateAdapter<Reaction> __updateAdapterOfReaction;


    /**
     * Compiles its SQL once and serves both single and list inserts.
     */
    public final EntityInsertionAdapter<Reaction> insertAdapter;

    public final SharedSQLiteStatement updateIndexStatement;

    public ReactionDaoImpl(RoomDatabase database)
    {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Reaction>(database)
        {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite can assign a fresh key to an
                // unsaved Reaction. INSERT OR REPLACE removes a row that clashes on a unique key
                // and writes the new one instead of failing.
                return "INSERT OR REPLACE INTO `reaction` (`id`,`ocid`,`sender`,`reaction_time`,`reaction_index`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reaction value) {

                statement.bindLong(1, value.id);

                // bindString rejects null, so a null string must go through bindNull.
                if (value.ocid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.ocid);
                }

                if (value.sender == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.sender);
                }


                statement.bindLong(4, value.reactionTime);
                statement.bindLong(5, value.reactionIndex);
            }
        };
        this.__deletionAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(database) {
            @Override
            public String createQuery() {
                // Rows are matched by id alone; the other fields of the passed Reaction play no
                // part.
                return "DELETE FROM `reaction` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reaction value)
            {
                statement.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfReaction = new EntityDeletionOrUpdateAdapter<Reaction>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice, at position 1 to set it and at position 6 to select the
                // row. OR ABORT undoes the statement on a constraint conflict.
                return "UPDATE OR ABORT `reaction` SET `id` = ?,`ocid` = ?,`sender` = ?,`reaction_time` = ?,`reaction_index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Reaction value)
            {
                statement.bindLong(1, value.id);

                if (value.ocid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.ocid);
                }

                if (value.sender == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.sender);
                }

                statement.bindLong(4, value.reactionTime);
                statement.bindLong(5, value.reactionIndex);

                statement.bindLong(6, value.id);
            }
        };
        this.updateIndexStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameters in order are reaction_index, reaction_time, ocid and sender. Every
                // row for that ocid and sender pair is changed.
                final String _query = "UPDATE reaction SET reaction_index=?,reaction_time=? WHERE ocid=? and sender=?";
                return _query;
            }
        };
    }

    @Override
    public long insert(Reaction entity)
    {
        long returnId;
        // Room throws here if a suspending transaction is active, since this call blocks.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row's id.
            returnId = insertAdapter.insertAndReturnId(entity);
            // If the insert throws, this mark is skipped and endTransaction rolls it back. The
            // return inside try still runs the finally block.
            database.setTransactionSuccessful();
            return returnId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Reaction> getReactionsByOcid(String ocid)
    {
        // Newest reaction first, by reaction_time.
        final String _sql = "SELECT * FROM REACTION WHERE ocid=? order by reaction_time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null ocid binds NULL, and ocid=NULL is never true in SQL, so the result is an empty
        // list.
        if (ocid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ocid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(_cursor, "ocid");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
            final int _cursorIndexOfReactionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_time");
            final int _cursorIndexOfReactionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction_index");
            final List<Reaction> _result = new ArrayList<Reaction>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Reaction _item;
                _item = new Reaction();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpOcid;
                _tmpOcid = _cursor.getString(_cursorIndexOfOcid);
                _item.ocid = _tmpOcid;
                final String _tmpSender;
                _tmpSender = _cursor.getString(_cursorIndexOfSender);
                _item.sender = _tmpSender;
                final long _tmpReactionTime;
                _tmpReactionTime = _cursor.getLong(_cursorIndexOfReactionTime);
                _item.reactionTime = _tmpReactionTime;
                final int _tmpReactionIndex;
                _tmpReactionIndex = _cursor.getInt(_cursorIndexOfReactionIndex);
                _item.reactionIndex = _tmpReactionIndex;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled RoomSQLiteQuery released even when a column
            // lookup throws. The statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> insertAll(List<Reaction> items) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // Ids come back in item order. The single transaction means every row is written or none
        // is.
        final List<Long> _result = insertAdapter.insertAndReturnIdsList(items);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int update(Reaction item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // Returns the number of rows changed, which is 0 when no row has this id.
        final int _result = __updateAdapterOfReaction.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public int delete(Reaction item) {
      database.assertNotSuspendingTransaction();
      database.beginTransaction();
      try {
        // Returns the number of rows removed, which is 0 when no row has this id.
        final int _result = __deletionAdapterOfReaction.handle(item);
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }
}
