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

import app.dialer.core.data.model.ContactGroupEntry;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO of the contacts table, one row per processed number. A contact is found by its processed
 * number or by the number as it was saved.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl extends RoomDaoSupport implements ContactDao {
  public final EntityInsertionAdapter<Contact> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<Contact> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<Contact> updateAdapter;

  /**
   * Marks the contacts with the bound number as favourites.
   */
  public final SharedSQLiteStatement updateFavoriteStatement;

  public final SharedSQLiteStatement setFavoriteByIdStatement;

  public ContactDaoImpl(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `contacts` (`number`,`name`,`lookup_key`,`contact_id`,`photo_uri`,`processed_number`,`is_favourite`,`publicKey`,`seed`,`designation`,`officeName`,`isDeleted`,`isSignedUp`,`profilePicture`,`profileHash`,`email`,`phoneNumber`,`sortOrder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        bindContact(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `contacts` WHERE `processed_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        bindString(stmt, 1, value.processedNumber);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `contacts` SET `number` = ?,`name` = ?,`lookup_key` = ?,`contact_id` = ?,`photo_uri` = ?,`processed_number` = ?,`is_favourite` = ?,`publicKey` = ?,`seed` = ?,`designation` = ?,`officeName` = ?,`isDeleted` = ?,`isSignedUp` = ?,`profilePicture` = ?,`profileHash` = ?,`email` = ?,`phoneNumber` = ?,`sortOrder` = ? WHERE `processed_number` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        bindContact(stmt, value);
        bindString(stmt, 19, value.processedNumber);
      }
    };
    this.updateFavoriteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE contacts SET is_favourite = 1 WHERE number = ? OR processed_number = ?1";
      }
    };
    this.setFavoriteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE contacts SET is_favourite = ? WHERE contact_id = ?";
      }
    };
  }

  public static void bindContact(SupportSQLiteStatement stmt, Contact value) {
    bindString(stmt, 1, value.number);
    bindString(stmt, 2, value.name);
    bindString(stmt, 3, value.lookupKey);
    bindString(stmt, 4, value.contactId);
    bindString(stmt, 5, value.photoUri);
    bindString(stmt, 6, value.processedNumber);
    stmt.bindLong(7, value.isFavourite ? 1 : 0);
    bindString(stmt, 8, value.publicKey);
    bindString(stmt, 9, value.seed);
    bindString(stmt, 10, value.designation);
    bindString(stmt, 11, value.officeName);
    stmt.bindLong(12, value.isDeleted ? 1 : 0);
    stmt.bindLong(13, value.isSignedUp ? 1 : 0);
    bindString(stmt, 14, value.profilePicture);
    bindString(stmt, 15, value.profileHash);
    bindString(stmt, 16, value.email);
    bindString(stmt, 17, value.phoneNumber);
    bindString(stmt, 18, value.sortOrder);
  }

  public static Contact __entityCursorConverter_Contact(Cursor cursor) {
    final Contact _entity = new Contact();
    int _index;
    if ((_index = cursor.getColumnIndex("number")) != -1) _entity.number = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("name")) != -1) _entity.name = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("lookup_key")) != -1) _entity.lookupKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("contact_id")) != -1) _entity.contactId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("photo_uri")) != -1) _entity.photoUri = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("processed_number")) != -1) _entity.processedNumber = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("is_favourite")) != -1) _entity.isFavourite = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("publicKey")) != -1) _entity.publicKey = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("seed")) != -1) _entity.seed = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("designation")) != -1) _entity.designation = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("officeName")) != -1) _entity.officeName = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("isDeleted")) != -1) _entity.isDeleted = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("isSignedUp")) != -1) _entity.isSignedUp = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("profilePicture")) != -1) _entity.profilePicture = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("profileHash")) != -1) _entity.profileHash = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("email")) != -1) _entity.email = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("phoneNumber")) != -1) _entity.phoneNumber = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("sortOrder")) != -1) _entity.sortOrder = cursor.getString(_index);
    return _entity;
  }

  public List<Contact> queryContacts(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Contact(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public LiveData<List<Contact>> liveContacts(final RoomSQLiteQuery _statement) {
    return database.getInvalidationTracker().createLiveData(new String[] {"contacts"}, false, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Contact(_cursor));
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

  @Override
  public long insert(Contact contact) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(contact);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Contact> contacts) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(contacts);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Contact contact) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(contact);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(Contact contact) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(contact);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The saved name of a number, or null when no contact has it.
   */
  public String getNameByNumber(String number) {
    return queryString(acquire("SELECT name FROM contacts WHERE processed_number = ?1 OR number = ?1 LIMIT 1", number));
  }

  public String getContactIdByNumber(String number) {
    return queryString(acquire("SELECT contact_id FROM contacts WHERE processed_number = ?1 OR number = ?1 LIMIT 1", number));
  }

  public String getLookupKey(String number) {
    return queryString(acquire("SELECT lookup_key FROM contacts WHERE processed_number = ?1 OR number = ?1 LIMIT 1", number));
  }

  public boolean existsByNumber(String number) {
    return queryBoolean(acquire("SELECT COUNT(*) FROM contacts WHERE processed_number = ?1 OR number = ?1", number));
  }

  public Contact getByProcessedNumber(String processedNumber) {
    final List<Contact> _result = queryContacts(acquire("SELECT * FROM contacts WHERE processed_number = ? LIMIT 1", processedNumber));
    return _result.isEmpty() ? null : _result.get(0);
  }

  public List<Contact> getContactsById(String contactId) {
    return queryContacts(acquire("SELECT * FROM contacts WHERE contact_id = ?", contactId));
  }

  public Contact[] getContacts(List<String> numbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM contacts WHERE processed_number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, numbers.size());
    _stringBuilder.append(") ORDER BY name");
    return queryContacts(acquire(_stringBuilder.toString(), numbers.toArray())).toArray(new Contact[0]);
  }

  /**
   * The contacts that have one of the numbers, as saved or processed.
   */
  public Cursor getContactsByNumbers(String[] numbers) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM contacts WHERE number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, numbers.length);
    _stringBuilder.append(") OR processed_number IN (");
    StringUtil.appendPlaceholders(_stringBuilder, numbers.length);
    _stringBuilder.append(")");
    final Object[] _args = new Object[numbers.length * 2];
    System.arraycopy(numbers, 0, _args, 0, numbers.length);
    System.arraycopy(numbers, 0, _args, numbers.length, numbers.length);
    return queryFirst(acquire(_stringBuilder.toString(), _args));
  }

  public List<Contact> getAll() {
    return queryContacts(acquire("SELECT * FROM contacts"));
  }

  public List<String> getAllContactIds() {
    return queryStrings(acquire("SELECT DISTINCT contact_id FROM contacts"));
  }

  public LiveData<List<Contact>> getAllContacts() {
    return liveContacts(acquire("SELECT * FROM contacts WHERE isDeleted = 0 ORDER BY name"));
  }

  public LiveData<List<Contact>> getFavouriteContacts() {
    return liveContacts(acquire("SELECT * FROM contacts WHERE is_favourite = 1 AND isDeleted = 0 ORDER BY name"));
  }

  public void markFavorite(String contactId) {
    executeShared(setFavoriteByIdStatement, 1, contactId);
  }

  public void unmarkFavorite(String contactId) {
    executeShared(setFavoriteByIdStatement, 0, contactId);
  }

  /**
   * Marks the contacts with this processed number as app users.
   */
  public void markSignedUp(String processedNumber) {
    execute("UPDATE contacts SET isSignedUp = 1 WHERE processed_number = ?", processedNumber);
  }

  public void deleteByContactIds(List<String> contactIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM contacts WHERE contact_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, contactIds.size());
    _stringBuilder.append(")");
    execute(_stringBuilder.toString(), contactIds.toArray());
  }

  /**
   * Number and name of every contact, for the name lookups of chats.
   */
  public LiveData<List<ContactGroupEntry>> getContactGroupEntries() {
    final RoomSQLiteQuery _statement = acquire("SELECT processed_number, name FROM contacts");
    return database.getInvalidationTracker().createLiveData(new String[] {"contacts"}, false, new Callable<List<ContactGroupEntry>>() {
      @Override
      public List<ContactGroupEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ContactGroupEntry> _result = new ArrayList<ContactGroupEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactGroupEntry _item = new ContactGroupEntry();
            _item.number = _cursor.getString(0);
            _item.name = _cursor.getString(1);
            _result.add(_item);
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
