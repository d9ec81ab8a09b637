package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.GroupTable;

import com.elvalio.itelmobiledialer.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * DAO of group_table. A group's members are kept in its number column, ";"-separated, and its
 * creator's number in creatorNumber.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupTableDaoImpl extends RoomDaoSupport implements GroupTableDao {
  public final EntityInsertionAdapter<GroupTable> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<GroupTable> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<GroupTable> updateAdapter;

  public GroupTableDaoImpl(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<GroupTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_table` (`_id`,`groupid`,`groupname`,`number`,`creator`,`member`,`creatorNumber`,`group_type`,`buddy_public_key`,`buddy_seed`,`group_private_key`,`is_encrypted_group`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupTable value) {
        bindGroup(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GroupTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_table` WHERE `groupid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupTable value) {
        bindString(stmt, 1, value.groupId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<GroupTable>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `group_table` SET `_id` = ?,`groupid` = ?,`groupname` = ?,`number` = ?,`creator` = ?,`member` = ?,`creatorNumber` = ?,`group_type` = ?,`buddy_public_key` = ?,`buddy_seed` = ?,`group_private_key` = ?,`is_encrypted_group` = ? WHERE `groupid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupTable value) {
        bindGroup(stmt, value);
        bindString(stmt, 13, value.groupId);
      }
    };
  }

  public static void bindGroup(SupportSQLiteStatement stmt, GroupTable value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.groupId);
    bindString(stmt, 3, value.groupName);
    bindString(stmt, 4, value.description);
    stmt.bindLong(5, value.creator ? 1 : 0);
    stmt.bindLong(6, value.member ? 1 : 0);
    bindString(stmt, 7, value.note);
    stmt.bindLong(8, value.groupType);
    bindString(stmt, 9, value.buddyPublicKey);
    bindString(stmt, 10, value.buddySeed);
    bindString(stmt, 11, value.groupPrivateKey);
    stmt.bindLong(12, value.isEncryptedGroup ? 1 : 0);
  }

  public static GroupTable __entityCursorConverter_GroupTable(Cursor cursor) {
    final GroupTable _entity = new GroupTable();
    int _index;
    if ((_index = cursor.getColumnIndex("_id")) != -1) _entity.id = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("groupid")) != -1) _entity.groupId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("groupname")) != -1) _entity.groupName = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("number")) != -1) _entity.description = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("creator")) != -1) _entity.creator = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("member")) != -1) _entity.member = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("creatorNumber")) != -1) _entity.note = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("group_type")) != -1) _entity.groupType = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("buddy_public_key")) != -1) _entity.buddyPublicKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("buddy_seed")) != -1) _entity.buddySeed = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("group_private_key")) != -1) _entity.groupPrivateKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("is_encrypted_group")) != -1) _entity.isEncryptedGroup = cursor.getInt(_index) != 0;
    return _entity;
  }

  public List<GroupTable> queryGroups(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      final List<GroupTable> _result = new ArrayList<GroupTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_GroupTable(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(GroupTable group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(group);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<GroupTable> groups) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(groups);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(GroupTable group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(group);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(GroupTable group) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(group);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  public List<GroupTable> getAll() {
    return queryGroups(acquire("SELECT * FROM group_table"));
  }

  public GroupTable getGroup(String groupId) {
    final List<GroupTable> _result = queryGroups(acquire("SELECT * FROM group_table WHERE groupid = ? LIMIT 1", groupId));
    return _result.isEmpty() ? null : _result.get(0);
  }

  public Optional<Group> findById(String groupId) {
    final GroupTable _group = getGroup(groupId);
    return _group == null ? Optional.empty() : Optional.of(_group.toGroup());
  }

  public String getGroupName(String groupId) {
    return queryString(acquire("SELECT groupname FROM group_table WHERE groupid = ?", groupId));
  }

  /**
   * The ";"-separated member numbers of a group, or null for an unknown group.
   */
  public String getMemberNumbers(String groupId) {
    return queryString(acquire("SELECT number FROM group_table WHERE groupid = ?", groupId));
  }

  public int countByGroupId(String groupId) {
    final String _members = getMemberNumbers(groupId);
    int _count = 0;
    if (_members != null) {
      for (String _member : _members.split(";")) {
        if (!_member.isEmpty()) {
          _count++;
        }
      }
    }
    return _count;
  }

  public LiveData<List<GroupTable>> getGroups() {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM group_table ORDER BY groupname");
    return database.getInvalidationTracker().createLiveData(new String[] {"group_table"}, false, new Callable<List<GroupTable>>() {
      @Override
      public List<GroupTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<GroupTable> _result = new ArrayList<GroupTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_GroupTable(_cursor));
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

  public LiveData<GroupTable> getContactLiveData(String groupId) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM group_table WHERE groupid = ? LIMIT 1", groupId);
    return database.getInvalidationTracker().createLiveData(new String[] {"group_table"}, false, new Callable<GroupTable>() {
      @Override
      public GroupTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_GroupTable(_cursor) : null;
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
