package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.content.MessageMimeTypes;
import app.chat.forward.ForwardItem;
import app.chat.preview.MediaMessage;
import app.chat.storage.Message2;
import app.chat.storage2.FileRecord;
import app.chat.util.ChatUtils;
import app.dashboard.frequent.FrequentEntry;

import chat.list.ChatRecord;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO of the messages table. A chat is a number with no group id, or a group id; rows of mime
 * types PollVote and Reaction are folded into the messages they point at and never listed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao extends RoomDaoSupport implements MessageDao3 {

  public final EntityInsertionAdapter<Message2> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<Message2> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<Message2> updateAdapter;

  /**
   * Starts the burn countdown of every read message that has a burn timer and no schedule yet.
   */
  public final SharedSQLiteStatement expireStatement;

  public final SharedSQLiteStatement updateStatusStatement;

  public final SharedSQLiteStatement updateContentStatement;

  public final SharedSQLiteStatement deleteByIdStatement;

  public static final String CHAT_QUERY = "SELECT m.groupid, m.number, m.mime_type, m.messagecontent, m.callerid, m.messagetype, m.deliverystatus, m.received, m.ocid, m.is_encrypted, m.date, "
      + "(SELECT COUNT(*) FROM messages u WHERE u.notification = 1 AND u.messagetype = 1 AND %1$s) AS unread_count, "
      + "(SELECT COUNT(*) FROM messages u WHERE %1$s) AS message_count, %2$s AS name, m.display_time, m.long_message, m.filepath "
      + "FROM messages m WHERE m.date = (SELECT MAX(l.date) FROM messages l WHERE %3$s AND l.mime_type NOT IN ('PollVote','Reaction')) "
      + "AND m.mime_type NOT IN ('PollVote','Reaction') AND %4$s GROUP BY %5$s ORDER BY m.date DESC";

  public MessageDao(RoomDatabase __db) {
    super(__db);
    this.insertionAdapter = new EntityInsertionAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `messages` (`_id`,`groupid`,`filepath`,`messagetype`,`deliverystatus`,`notification`,`received`,`editcount`,`futuresendtime`,`send_original_timestamp`,`seentime`,`query_id`,`mime_type`,`is_decrypted`,`is_encrypted`,`ocid`,`qcid`,`quote_preview_content`,`quote_from_user`,`quote_file_path`,`is_emo_only`,`long_message`,`is_im_ready_for_view`,`burn_timer_millis`,`burn__scheduled_timestamp`,`callerid`,`number`,`date`,`messagecontent`,`display_time`,`link_preview_info`,`test`,`is_confined`,`importance_status`,`broadcast_message_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message2 value) {
        bindMessage(stmt, value);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `messages` WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message2 value) {
        bindString(stmt, 1, value.callerId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `messages` SET `_id` = ?,`groupid` = ?,`filepath` = ?,`messagetype` = ?,`deliverystatus` = ?,`notification` = ?,`received` = ?,`editcount` = ?,`futuresendtime` = ?,`send_original_timestamp` = ?,`seentime` = ?,`query_id` = ?,`mime_type` = ?,`is_decrypted` = ?,`is_encrypted` = ?,`ocid` = ?,`qcid` = ?,`quote_preview_content` = ?,`quote_from_user` = ?,`quote_file_path` = ?,`is_emo_only` = ?,`long_message` = ?,`is_im_ready_for_view` = ?,`burn_timer_millis` = ?,`burn__scheduled_timestamp` = ?,`callerid` = ?,`number` = ?,`date` = ?,`messagecontent` = ?,`display_time` = ?,`link_preview_info` = ?,`test` = ?,`is_confined` = ?,`importance_status` = ?,`broadcast_message_id` = ? WHERE `callerid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message2 value) {
        bindMessage(stmt, value);
        bindString(stmt, 36, value.callerId);
      }
    };
    this.expireStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE messages SET burn__scheduled_timestamp = ? + burn_timer_millis WHERE burn_timer_millis > 0 AND burn__scheduled_timestamp <= 0 AND notification = 0";
      }
    };
    this.updateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE messages SET deliverystatus = ? WHERE callerid = ?";
      }
    };
    this.updateContentStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE messages SET messagecontent = ? WHERE callerid = ?";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM messages WHERE callerid = ?";
      }
    };
  }

  public static void bindMessage(SupportSQLiteStatement stmt, Message2 value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.groupId);
    bindString(stmt, 3, value.filePath);
    stmt.bindLong(4, value.messageType);
    stmt.bindLong(5, value.deliveryStatus);
    stmt.bindLong(6, value.status);
    bindDate(stmt, 7, value.received);
    stmt.bindLong(8, value.editCount);
    stmt.bindLong(9, value.futureSendTime);
    stmt.bindLong(10, value.sendOriginalTimestamp);
    stmt.bindLong(11, value.seenTime);
    bindString(stmt, 12, value.queryId);
    bindString(stmt, 13, value.mimeType == null ? null : value.mimeType.name());
    stmt.bindLong(14, value.isDecrypted ? 1 : 0);
    stmt.bindLong(15, value.isEncrypted ? 1 : 0);
    bindString(stmt, 16, value.ocid);
    bindString(stmt, 17, value.qcid);
    bindString(stmt, 18, value.quotePreviewContent);
    bindString(stmt, 19, value.quoteFromUser);
    bindString(stmt, 20, value.quoteFilePath);
    stmt.bindLong(21, value.isEmoOnly ? 1 : 0);
    bindString(stmt, 22, value.longMessage);
    stmt.bindLong(23, value.isImReadyForView ? 1 : 0);
    stmt.bindLong(24, value.melteTraMillis);
    stmt.bindLong(25, value.burnScheduledTimestamp);
    bindString(stmt, 26, value.callerId);
    bindString(stmt, 27, value.number);
    bindDate(stmt, 28, value.date);
    bindString(stmt, 29, value.content);
    bindDate(stmt, 30, value.displayTime);
    bindString(stmt, 31, value.linkPreviewInfo);
    stmt.bindLong(32, value.test);
    stmt.bindLong(33, value.isConfined ? 1 : 0);
    stmt.bindLong(34, value.importanceStatus ? 1 : 0);
    bindString(stmt, 35, value.broadcastMessageId);
  }

  /**
   * Reads the current row; a column the query did not select keeps the field's default.
   */
  public static Message2 __entityCursorConverter_appChatStorageMessage2(Cursor cursor) {
    final Message2 _entity = new Message2();
    int _index;
    if ((_index = cursor.getColumnIndex("_id")) != -1) _entity.id = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("groupid")) != -1) _entity.groupId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("filepath")) != -1) _entity.filePath = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("messagetype")) != -1) _entity.messageType = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("deliverystatus")) != -1) _entity.deliveryStatus = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("notification")) != -1) _entity.status = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("received")) != -1) _entity.received = ChatUtils.longToDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
    if ((_index = cursor.getColumnIndex("editcount")) != -1) _entity.editCount = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("futuresendtime")) != -1) _entity.futureSendTime = cursor.getLong(_index);
    if ((_index = cursor.getColumnIndex("send_original_timestamp")) != -1) _entity.sendOriginalTimestamp = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("seentime")) != -1) _entity.seenTime = cursor.getLong(_index);
    if ((_index = cursor.getColumnIndex("query_id")) != -1) _entity.queryId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("mime_type")) != -1) _entity.mimeType = MessageMimeTypes.fromTypeName(cursor.getString(_index));
    if ((_index = cursor.getColumnIndex("is_decrypted")) != -1) _entity.isDecrypted = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("is_encrypted")) != -1) _entity.isEncrypted = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("ocid")) != -1) _entity.ocid = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("qcid")) != -1) _entity.qcid = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("quote_preview_content")) != -1) _entity.quotePreviewContent = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("quote_from_user")) != -1) _entity.quoteFromUser = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("quote_file_path")) != -1) _entity.quoteFilePath = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("is_emo_only")) != -1) _entity.isEmoOnly = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("long_message")) != -1) _entity.longMessage = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("is_im_ready_for_view")) != -1) _entity.isImReadyForView = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("burn_timer_millis")) != -1) _entity.melteTraMillis = cursor.getLong(_index);
    if ((_index = cursor.getColumnIndex("burn__scheduled_timestamp")) != -1) _entity.burnScheduledTimestamp = cursor.getLong(_index);
    if ((_index = cursor.getColumnIndex("callerid")) != -1) _entity.callerId = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("number")) != -1) _entity.number = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("date")) != -1) _entity.date = ChatUtils.longToDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
    if ((_index = cursor.getColumnIndex("messagecontent")) != -1) _entity.content = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("display_time")) != -1) _entity.displayTime = ChatUtils.longToDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
    if ((_index = cursor.getColumnIndex("link_preview_info")) != -1) _entity.linkPreviewInfo = cursor.getString(_index);
    if ((_index = cursor.getColumnIndex("test")) != -1) _entity.test = cursor.getInt(_index);
    if ((_index = cursor.getColumnIndex("is_confined")) != -1) _entity.isConfined = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("importance_status")) != -1) _entity.importanceStatus = cursor.getInt(_index) != 0;
    if ((_index = cursor.getColumnIndex("broadcast_message_id")) != -1) _entity.broadcastMessageId = cursor.getString(_index);
    return _entity;
  }

  public List<Message2> queryMessages(RoomSQLiteQuery _statement) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<Message2> _result = new ArrayList<Message2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_appChatStorageMessage2(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public Message2 queryMessage(RoomSQLiteQuery _statement) {
    final List<Message2> _result = queryMessages(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  public LiveData<List<Message2>> liveMessages(final RoomSQLiteQuery _statement) {
    return database.getInvalidationTracker().createLiveData(new String[] {"messages"}, false, new Callable<List<Message2>>() {
      @Override
      public List<Message2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Message2> _result = new ArrayList<Message2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_appChatStorageMessage2(_cursor));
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
  public long insert(Message2 message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(message);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<Message2> messages) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final List<Long> _result = insertionAdapter.insertAndReturnIdsList(messages);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Message2 message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = updateAdapter.handle(message);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(Message2 message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int _total = deletionAdapter.handle(message);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  public List<Message2> getAll() {
    return queryMessages(acquire("SELECT * FROM messages"));
  }

  public Message2 getMessage(String callerId) {
    return queryMessage(acquire("SELECT * FROM messages WHERE callerid = ? LIMIT 1", callerId));
  }

  /**
   * The message whose ocid another message names as its qcid.
   */
  public Message2 getMessageByQcid(String qcid) {
    return queryMessage(acquire("SELECT * FROM messages WHERE ocid = ? AND mime_type NOT IN ('PollVote','Reaction') LIMIT 1", qcid));
  }

  /**
   * The stored votes that point at the poll with this ocid.
   */
  public List<Message2> getMessagesByOcid(String ocid) {
    return queryMessages(acquire("SELECT * FROM messages WHERE qcid = ? AND mime_type = 'PollVote'", ocid));
  }

  public Date getLastMessageTime(String callerId) {
    final long _time = queryLong(acquire("SELECT received FROM messages WHERE callerid = ?", callerId));
    return new Date(_time);
  }

  public Cursor findQuoteCursor(String quoteId) {
    return queryFirst(acquire("SELECT * FROM messages WHERE ocid = ? OR callerid = ? LIMIT 1", quoteId, quoteId));
  }

  public Message2[] getBurnMessages() {
    return queryMessages(acquire("SELECT * FROM messages WHERE burn_timer_millis > 0 AND burn__scheduled_timestamp > 0")).toArray(new Message2[0]);
  }

  public long getDeleteTime(String callerId) {
    return queryLong(acquire("SELECT burn__scheduled_timestamp FROM messages WHERE callerid = ?", callerId));
  }

  public long getFutureSendTime(String callerId) {
    return queryLong(acquire("SELECT futuresendtime FROM messages WHERE callerid = ?", callerId));
  }

  public long getBurnTime(String callerId) {
    return queryLong(acquire("SELECT burn_timer_millis FROM messages WHERE callerid = ?", callerId));
  }

  public int getStatus(String callerId) {
    return (int) queryLong(acquire("SELECT deliverystatus FROM messages WHERE callerid = ?", callerId));
  }

  public String getNumber(String callerId) {
    return queryString(acquire("SELECT number FROM messages WHERE callerid = ?", callerId));
  }

  /** The oldest received message of a chat that has not been read yet; null when all are read. */
  public String getFirstUnreadId(String chatKey) {
    return queryString(acquire("SELECT callerid FROM messages WHERE (number = ? OR groupid = ?) AND messagetype = 1 AND notification = 1 AND is_im_ready_for_view = 1 ORDER BY date LIMIT 1", chatKey, chatKey));
  }

  public void updateStatus(String callerId, int status) {
    executeShared(updateStatusStatement, status, callerId);
  }

  /**
   * An SMS the server accepted shows as sent.
   */
  public void markSmsSent(String callerId) {
    executeShared(updateStatusStatement, 100, callerId);
  }

  public void updateMessageContent(String content, String callerId) {
    executeShared(updateContentStatement, content, callerId);
  }

  public int getUnreadCount() {
    return (int) queryLong(acquire("SELECT COUNT(*) FROM messages WHERE notification = 1 AND messagetype = 1"));
  }

  public void markMessagesAsRead(String number) {
    execute("UPDATE messages SET notification = 0 WHERE number = ? AND (groupid IS NULL OR groupid = '') AND is_encrypted = 0", number);
  }

  public void markEncryptedMessagesAsRead(String number) {
    execute("UPDATE messages SET notification = 0 WHERE number = ? AND (groupid IS NULL OR groupid = '') AND is_encrypted = 1", number);
  }

  public void markGroupMessagesAsRead(String groupId) {
    execute("UPDATE messages SET notification = 0 WHERE groupid = ? AND is_encrypted = 0", groupId);
  }

  public void markGroupEncryptedMessagesAsRead(String groupId) {
    execute("UPDATE messages SET notification = 0 WHERE groupid = ? AND is_encrypted = 1", groupId);
  }

  public void updateImportance(List<String> callerIds, boolean important) {
    for (String callerId : callerIds) {
      execute("UPDATE messages SET importance_status = ? WHERE callerid = ?", important ? 1 : 0, callerId);
    }
  }

  public void deleteByIds(List<String> callerIds) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      for (String callerId : callerIds) {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        bindString(_stmt, 1, callerId);
        try {
          _stmt.executeUpdateDelete();
        } finally {
          deleteByIdStatement.release(_stmt);
        }
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public long countByTarget(String groupId) {
    return queryLong(acquire("SELECT COUNT(*) FROM messages WHERE groupid = ?", groupId));
  }

  public int deleteByTarget(String groupId) {
    return execute("DELETE FROM messages WHERE groupid = ?", groupId);
  }

  /**
   * Clears a one-to-one chat; with keepImportant set to 1 the messages marked important stay.
   */
  public int updateFlagByTarget(String number, int keepImportant) {
    return execute("DELETE FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND (? = 0 OR importance_status = 0)", number, keepImportant);
  }

  public void deleteMessagesByGroup(String groupId) {
    execute("DELETE FROM messages WHERE groupid = ?", groupId);
  }

  /**
   * Stores the info row a new chat starts with: an empty file message of the group, read and
   * delivered.
   */
  public void insertChatInfo(long time, String groupId, String content) {
    execute("INSERT OR REPLACE INTO messages (`_id`,`groupid`,`messagetype`,`deliverystatus`,`notification`,`received`,`editcount`,`futuresendtime`,`send_original_timestamp`,`seentime`,`mime_type`,`is_decrypted`,`is_encrypted`,`is_emo_only`,`is_im_ready_for_view`,`burn_timer_millis`,`burn__scheduled_timestamp`,`callerid`,`number`,`date`,`messagecontent`,`display_time`,`test`,`is_confined`,`importance_status`) "
        + "VALUES (0, ?, 2, 200, 0, ?, 0, 0, 0, 0, 'System', 1, 0, 0, 1, -1, -1, ?, '', ?, ?, ?, 0, 0, 0)", groupId, time, groupId + "_" + time, time, content, time);
  }

  public List<String> getImageThreadIds() {
    return queryStrings(acquire("SELECT DISTINCT COALESCE(NULLIF(groupid, ''), number) FROM messages WHERE mime_type IN ('Image','Video','GIF') AND filepath IS NOT NULL"));
  }

  public List<String> getFileThreadIds() {
    return queryStrings(acquire("SELECT DISTINCT COALESCE(NULLIF(groupid, ''), number) FROM messages WHERE mime_type IN ('Audio','Document','Contact') AND filepath IS NOT NULL"));
  }

  public List<FileRecord> getImageThreadFiles(String threadId) {
    return queryFiles(acquire("SELECT mime_type, filepath FROM messages WHERE COALESCE(NULLIF(groupid, ''), number) = ? AND mime_type IN ('Image','Video','GIF') AND filepath IS NOT NULL", threadId));
  }

  public List<FileRecord> getFileThreadFiles(String threadId) {
    return queryFiles(acquire("SELECT mime_type, filepath FROM messages WHERE COALESCE(NULLIF(groupid, ''), number) = ? AND mime_type IN ('Audio','Document','Contact') AND filepath IS NOT NULL", threadId));
  }

  public List<FileRecord> queryFiles(RoomSQLiteQuery _statement) {
    final Cursor _cursor = queryFirst(_statement);
    try {
      final List<FileRecord> _result = new ArrayList<FileRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileRecord _item = new FileRecord();
        _item.mimeType = MessageMimeTypes.fromTypeName(_cursor.getString(0));
        _item.filePath = _cursor.getString(1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The group's name, or else the contact's name, of a chat; else the chat's number or id.
   */
  public String getThreadName(String threadId) {
    return queryString(acquire("SELECT COALESCE((SELECT groupname FROM group_table WHERE groupid = ?), (SELECT name FROM contacts WHERE processed_number = ? OR number = ? LIMIT 1), ?)", threadId, threadId, threadId, threadId));
  }

  public LiveData<List<Message2>> getMedia(String number) {
    return liveMessages(acquire("SELECT * FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND mime_type IN ('Image','Video','GIF') ORDER BY date DESC", number));
  }

  public LiveData<List<Message2>> getGroupMedia(String groupId) {
    return liveMessages(acquire("SELECT * FROM messages WHERE groupid = ? AND mime_type IN ('Image','Video','GIF') ORDER BY date DESC", groupId));
  }

  public LiveData<List<Message2>> getDocuments(String number) {
    return liveMessages(acquire("SELECT * FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND mime_type IN ('Document','Audio','Contact') ORDER BY date DESC", number));
  }

  public LiveData<List<Message2>> getGroupDocuments(String groupId) {
    return liveMessages(acquire("SELECT * FROM messages WHERE groupid = ? AND mime_type IN ('Document','Audio','Contact') ORDER BY date DESC", groupId));
  }

  public LiveData<List<Message2>> getMediaItems(String number) {
    return liveMessages(acquire("SELECT * FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND mime_type IN ('Image','Video','GIF','Audio') ORDER BY date DESC", number));
  }

  public LiveData<List<Message2>> getGroupMediaItems(String groupId) {
    return liveMessages(acquire("SELECT * FROM messages WHERE groupid = ? AND mime_type IN ('Image','Video','GIF','Audio') ORDER BY date DESC", groupId));
  }

  public LiveData<List<Message2>> getUnreadMessages(String chatKey, int onlyUnread) {
    return liveMessages(acquire("SELECT * FROM messages WHERE (number = ? OR groupid = ?) AND messagetype = 1 AND (? = 0 OR notification = 1) AND mime_type NOT IN ('PollVote','Reaction') ORDER BY date", chatKey, chatKey, onlyUnread));
  }

  public LiveData<List<Message2>> getMessageSummaries(String chatKey) {
    return liveMessages(acquire("SELECT * FROM messages WHERE (number = ? OR groupid = ?) AND importance_status = 1 ORDER BY date DESC", chatKey, chatKey));
  }

  public LiveData<List<MediaMessage>> getOutgoingMedia(String chatKey, List<MimeType> mimeTypes) {
    return getMediaMessages(chatKey, 0, mimeTypes);
  }

  public LiveData<List<MediaMessage>> getIncomingMedia(String chatKey, List<MimeType> mimeTypes) {
    return getMediaMessages(chatKey, 1, mimeTypes);
  }

  public LiveData<List<MediaMessage>> getMediaMessages(String chatKey, int messageType, List<MimeType> mimeTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT deliverystatus, mime_type, filepath, callerid FROM messages WHERE (number = ? OR groupid = ?) AND messagetype = ? AND mime_type IN (");
    StringUtil.appendPlaceholders(_stringBuilder, mimeTypes.size());
    _stringBuilder.append(") ORDER BY date");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 3 + mimeTypes.size());
    bindString(_statement, 1, chatKey);
    bindString(_statement, 2, chatKey);
    _statement.bindLong(3, messageType);
    for (int i = 0; i < mimeTypes.size(); i++) {
      _statement.bindString(4 + i, mimeTypes.get(i).name());
    }
    return database.getInvalidationTracker().createLiveData(new String[] {"messages"}, false, new Callable<List<MediaMessage>>() {
      @Override
      public List<MediaMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<MediaMessage> _result = new ArrayList<MediaMessage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MediaMessage _item = new MediaMessage();
            _item.deliveryStatus = _cursor.getInt(0);
            _item.mimeType = MessageMimeTypes.fromTypeName(_cursor.getString(1));
            _item.filePath = _cursor.getString(2);
            _item.callerId = _cursor.getString(3);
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

  /**
   * The chats with the most messages, each with its group name where it is a group.
   */
  public LiveData<List<FrequentEntry>> getFrequentEntries() {
    final RoomSQLiteQuery _statement = acquire("SELECT m.groupid, MAX(m.notification) AS notification, g.groupname, m.number FROM messages m LEFT JOIN group_table g ON g.groupid = m.groupid "
        + "WHERE m.mime_type NOT IN ('PollVote','Reaction','System') GROUP BY COALESCE(NULLIF(m.groupid, ''), m.number) ORDER BY COUNT(*) DESC LIMIT 10");
    return database.getInvalidationTracker().createLiveData(new String[] {"messages", "group_table"}, false, new Callable<List<FrequentEntry>>() {
      @Override
      public List<FrequentEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<FrequentEntry> _result = new ArrayList<FrequentEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FrequentEntry _item = new FrequentEntry();
            _item.groupId = _cursor.getString(0);
            _item.notification = _cursor.getInt(1);
            _item.groupName = _cursor.getString(2);
            _item.number = _cursor.getString(3);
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

  public DataSource.Factory<Integer, Message2> getMessages(String number) {
    return new MessageListQuery(database, acquire("SELECT * FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND mime_type NOT IN ('PollVote','Reaction') ORDER BY date DESC", number), "messages");
  }

  public DataSource.Factory<Integer, Message2> getImportantMessages(String chatKey) {
    return new MessageListQuery(database, acquire("SELECT * FROM messages WHERE (number = ? OR groupid = ?) AND importance_status = 1 ORDER BY date DESC", chatKey, chatKey), "messages");
  }

  public DataSource.Factory<Integer, Message2> getGroupMessages(String groupId) {
    return new PagingQueryHolder(database, acquire("SELECT * FROM messages WHERE groupid = ? AND mime_type NOT IN ('PollVote','Reaction') ORDER BY date DESC", groupId), "messages");
  }

  public DataSource.Factory<Integer, Message2> getMessagesOfTypes(String number, boolean onlyUnread, List<Integer> messageTypes) {
    return new PagingQueryFactory(database, acquireOfTypes("number = ? AND (groupid IS NULL OR groupid = '')", number, onlyUnread, messageTypes), "messages");
  }

  public DataSource.Factory<Integer, Message2> getGroupMessagesOfTypes(String groupId, boolean onlyUnread, List<Integer> messageTypes) {
    return new PagingQueryFactoryAlt(database, acquireOfTypes("groupid = ?", groupId, onlyUnread, messageTypes), "messages");
  }

  public RoomSQLiteQuery acquireOfTypes(String chatCondition, String chatKey, boolean onlyUnread, List<Integer> messageTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messages WHERE ").append(chatCondition).append(" AND (? = 0 OR notification = 1) AND mime_type NOT IN ('PollVote','Reaction') AND messagetype IN (");
    StringUtil.appendPlaceholders(_stringBuilder, messageTypes.size());
    _stringBuilder.append(") ORDER BY date DESC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 2 + messageTypes.size());
    bindString(_statement, 1, chatKey);
    _statement.bindLong(2, onlyUnread ? 1 : 0);
    for (int i = 0; i < messageTypes.size(); i++) {
      _statement.bindLong(3 + i, messageTypes.get(i));
    }
    return _statement;
  }

  public DataSource.Factory<Integer, Message2> getPagedMessages(String number) {
    return new MessageRowSourceFactory(database, acquire("SELECT * FROM messages WHERE number = ? AND mime_type NOT IN ('PollVote','Reaction') ORDER BY date DESC", number), "messages");
  }

  public DataSource.Factory<Integer, Message2> getMessagesPaged(final String number) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM messages WHERE number = ? AND (groupid IS NULL OR groupid = '') AND mime_type IN ('Image','Video','GIF','Audio','Document') ORDER BY date DESC", number);
    return new DataSource.Factory<Integer, Message2>() {
      @Override
      public DataSource<Integer, Message2> create() {
        return new MessageLimitSource(database, _statement, false, "messages");
      }
    };
  }

  public DataSource.Factory<Integer, Message2> getGroupMessagesPaged(final String groupId) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM messages WHERE groupid = ? AND mime_type IN ('Image','Video','GIF','Audio','Document') ORDER BY date DESC", groupId);
    return new DataSource.Factory<Integer, Message2>() {
      @Override
      public DataSource<Integer, Message2> create() {
        return new MessagePageSource(database, _statement, false, "messages");
      }
    };
  }

  /**
   * One row per one-to-one chat: its last message, unread count and contact name.
   */
  public DataSource.Factory<Integer, ChatRecord> getChats(String query) {
    final String _sql = String.format(CHAT_QUERY, "u.number = m.number AND (u.groupid IS NULL OR u.groupid = '')",
        "(SELECT c.name FROM contacts c WHERE c.processed_number = m.number OR c.number = m.number LIMIT 1)",
        "l.number = m.number AND (l.groupid IS NULL OR l.groupid = '')",
        "(m.groupid IS NULL OR m.groupid = '') AND (m.number LIKE '%' || ? || '%' OR IFNULL((SELECT c.name FROM contacts c WHERE c.processed_number = m.number LIMIT 1), '') LIKE '%' || ? || '%')",
        "m.number");
    return new ChatPagingMarker(database, acquire(_sql, query == null ? "" : query, query == null ? "" : query), "messages", "contacts");
  }

  /**
   * One row per group chat: its last message, unread count and the group's name.
   */
  public DataSource.Factory<Integer, ChatRecord> getGroupChats(String query) {
    final String _sql = String.format(CHAT_QUERY, "u.groupid = m.groupid",
        "(SELECT g.groupname FROM group_table g WHERE g.groupid = m.groupid)",
        "l.groupid = m.groupid",
        "m.groupid IS NOT NULL AND m.groupid != '' AND IFNULL((SELECT g.groupname FROM group_table g WHERE g.groupid = m.groupid), '') LIKE '%' || ? || '%'",
        "m.groupid");
    return new ChatSummaryPagingMarker(database, acquire(_sql, query == null ? "" : query), "messages", "group_table");
  }

  /**
   * Contacts of recent one-to-one chats, newest first, to forward messages to.
   */
  public DataSource.Factory<Integer, ForwardItem> getRecentForwardItems(String query) {
    final String _q = query == null ? "" : query;
    return new ContactSourceFactory(database, acquire("SELECT IFNULL((SELECT c.name FROM contacts c WHERE c.processed_number = m.number LIMIT 1), m.number) AS name, m.number AS phone_number, NULL AS groupid "
        + "FROM messages m WHERE (m.groupid IS NULL OR m.groupid = '') AND m.mime_type NOT IN ('PollVote','Reaction','System') AND name LIKE '%' || ? || '%' GROUP BY m.number ORDER BY MAX(m.date) DESC", _q), "messages", "contacts");
  }

  /**
   * The groups the user is a member of, to forward messages to.
   */
  public DataSource.Factory<Integer, ForwardItem> getGroupForwardItems(String query) {
    final String _q = query == null ? "" : query;
    return new GroupMemberSourceFactory(database, acquire("SELECT groupid, NULL AS phone_number, groupname AS name FROM group_table WHERE member = 1 AND IFNULL(groupname, '') LIKE '%' || ? || '%' ORDER BY groupname", _q), "group_table");
  }
}
