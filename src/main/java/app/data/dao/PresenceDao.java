package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.Subscriber;
import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO of the subscriber table: the app's users among the contacts, keyed by number, with their
 * presence and keys. The statements are run by ChatStore and the sign-in preparation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PresenceDao extends RoomDaoSupport implements PackageDao {
  public final EntityInsertionAdapter<Subscriber> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<Subscriber> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<Subscriber> updateAdapter;

  /**
   * Sets every subscriber's presence back to unknown, as at a new start.
   */
  public final SharedSQLiteStatement updateStatement;

  /**
   * Binds number, picture hash and public key, in that order.
   */
  public final SharedSQLiteStatement updateSubscriberStatement;

  public final SharedSQLiteStatement updateExtrasStatement;

  public final SharedSQLiteStatement updateTimestampStatement;

  public final SharedSQLiteStatement updateKeyStatement;

  public final SharedSQLiteStatement deleteAllStatement;

  public final SharedSQLiteStatement deleteOneStatement;

  public PresenceDao(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subscriber` (`_id`,`number`,`name`,`lookup_key`,`presencestate`,`presencenote`,`subscriberimagehash`,`last_online_time`,`isfavourite`,`buddy_public_key`,`buddy_seed`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        bindSubscriber(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `subscriber` WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        bindString(stmt, 1, value.subscriberId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Subscriber>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `subscriber` SET `_id` = ?,`number` = ?,`name` = ?,`lookup_key` = ?,`presencestate` = ?,`presencenote` = ?,`subscriberimagehash` = ?,`last_online_time` = ?,`isfavourite` = ?,`buddy_public_key` = ?,`buddy_seed` = ? WHERE `number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscriber value) {
        bindSubscriber(stmt, value);
        bindString(stmt, 12, value.subscriberId);
      }
    };
    this.updateStatement = shared(__db, "UPDATE subscriber SET presencestate = 4");
    this.updateSubscriberStatement = shared(__db, "UPDATE subscriber SET subscriberimagehash = ?2, buddy_public_key = ?3 WHERE number = ?1");
    this.updateExtrasStatement = shared(__db, "UPDATE subscriber SET presencestate = ?, presencenote = ?, last_online_time = ? WHERE number = ?");
    this.updateTimestampStatement = shared(__db, "UPDATE subscriber SET presencestate = ?, last_online_time = ? WHERE number = ?");
    this.updateKeyStatement = shared(__db, "UPDATE subscriber SET lookup_key = ?, buddy_public_key = ? WHERE number = ?");
    this.deleteAllStatement = shared(__db, "DELETE FROM subscriber");
    this.deleteOneStatement = shared(__db, "DELETE FROM subscriber WHERE number = ?");
  }

  public static SharedSQLiteStatement shared(RoomDatabase __db, final String sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  public static void bindSubscriber(SupportSQLiteStatement stmt, Subscriber value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.subscriberId);
    bindString(stmt, 3, value.name);
    bindString(stmt, 4, value.lookupKey);
    stmt.bindLong(5, value.presenceState);
    bindString(stmt, 6, value.presenceNote);
    bindString(stmt, 7, value.subscriberImageHash);
    bindDate(stmt, 8, value.lastOnlineTime);
    stmt.bindLong(9, value.isFavourite ? 1 : 0);
    bindString(stmt, 10, value.buddyPublicKey);
    bindString(stmt, 11, value.buddySeed);
  }

  public static Subscriber __entityCursorConverter_Subscriber(Cursor cursor) {
    final Subscriber _entity = new Subscriber();
    int _index;
    if ((_index = cursor.getColumnIndex("_id")) != -1) _entity.id = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("number")) != -1) _entity.subscriberId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("name")) != -1) _entity.name = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("lookup_key")) != -1) _entity.lookupKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("presencestate")) != -1) _entity.presenceState = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("presencenote")) != -1) _entity.presenceNote = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("subscriberimagehash")) != -1) _entity.subscriberImageHash = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("last_online_time")) != -1) _entity.lastOnlineTime = ChatUtils.longToDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
    if ((_index = cursor.getColumnIndex("isfavourite")) != -1) _entity.isFavourite = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("buddy_public_key")) != -1) _entity.buddyPublicKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("buddy_seed")) != -1) _entity.buddySeed = cursor.getString(_index);
    return _entity;
  }

  @Override
  public long insert(Subscriber subscriber) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(subscriber);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Subscriber> subscribers) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(subscribers);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Subscriber subscriber) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(subscriber);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(Subscriber subscriber) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(subscriber);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The subscriber with this number; a number with "%" matches as a LIKE pattern.
   */
  public Subscriber getSubscriber(String number) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM subscriber WHERE number LIKE ? LIMIT 1", number);
    final Cursor _cursor = queryFirst(_statement);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_Subscriber(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public List<Subscriber> getByNumbers(String[] numbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM subscriber WHERE number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, numbers.length);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = acquire(_stringBuilder.toString(), (Object[]) numbers);
    final Cursor _cursor = queryFirst(_statement);
    try {
      final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Subscriber(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public Cursor getAll() {
    return queryFirst(acquire("SELECT * FROM subscriber ORDER BY name"));
  }

  public LiveData<List<Subscriber>> getSubscribers() {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM subscriber");
    return database.getInvalidationTracker().createLiveData(new String[] {"subscriber"}, false, new Callable<List<Subscriber>>() {
      @Override
      public List<Subscriber> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Subscriber> _result = new ArrayList<Subscriber>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Subscriber(_cursor));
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
}
