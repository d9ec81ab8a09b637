/*
 * Pages chat messages for a list. Room's LimitOffsetDataSource runs the given query one page at a
 * time using LIMIT and OFFSET, and convertRows turns each page's cursor rows into Message2
 * objects. The constructor passes the database, the query, the transaction flag and the watched
 * tables to the superclass. The superclass invalidates this source when any of those tables
 * change, so the list reloads. While rows are copied, nullable timestamps, integer flags and the
 * mime type name are converted through ChatUtils and MessageMimeTypes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.chat.content.MessageMimeTypes;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource extends LimitOffsetDataSource<Message2> {

  /**
   * tableNames are the tables whose changes invalidate this source. inTransaction tells the
   * superclass whether to run its count and page queries together in one transaction.
   */
  public MessageDataSource(MessageListQuery outer, RoomDatabase singledb, RoomSQLiteQuery sqLiteQuery, boolean inTransaction, String... tableNames) {

    super(singledb, sqLiteQuery, inTransaction, tableNames);
  }

  @Override
  public List<Message2> convertRows(Cursor cursor) {
    // Every column index is resolved once per page, before the loop. getColumnIndexOrThrow throws
    // if the result set lacks any of these names, so the paging query must select every column
    // listed here.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
    final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
    // The status field is filled from the column named notification.
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
    final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(cursor, "received");
    final int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(cursor, "editcount");
    final int _cursorIndexOfFutureSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "futuresendtime");
    final int _cursorIndexOfSendOriginalTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "send_original_timestamp");
    final int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(cursor, "seentime");
    final int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(cursor, "query_id");
    final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
    final int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_decrypted");
    final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
    final int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(cursor, "ocid");
    final int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(cursor, "qcid");
    final int _cursorIndexOfQuotePreviewContent = CursorUtil.getColumnIndexOrThrow(cursor, "quote_preview_content");
    final int _cursorIndexOfQuoteFromUser = CursorUtil.getColumnIndexOrThrow(cursor, "quote_from_user");
    final int _cursorIndexOfQuoteFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "quote_file_path");
    final int _cursorIndexOfIsEmoOly = CursorUtil.getColumnIndexOrThrow(cursor, "is_emo_only");
    final int _cursorIndexOfLongMessage = CursorUtil.getColumnIndexOrThrow(cursor, "long_message");
    final int _cursorIndexOfIsImRFV = CursorUtil.getColumnIndexOrThrow(cursor, "is_im_ready_for_view");
    final int _cursorIndexOfMelteTraMillis = CursorUtil.getColumnIndexOrThrow(cursor, "burn_timer_millis");
    // This column name has a double underscore and must match the table exactly, or the lookup
    // throws.
    final int _cursorIndexOfBurnScheduledTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "burn__scheduled_timestamp");
    final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
    final int _cursorIndexOfMessageDisplayTime = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
    final int _cursorIndexOfLinkPreviewInfo = CursorUtil.getColumnIndexOrThrow(cursor, "link_preview_info");
    final int _cursorIndexOfTest = CursorUtil.getColumnIndexOrThrow(cursor, "test");
    final int _cursorIndexOfIsConfined = CursorUtil.getColumnIndexOrThrow(cursor, "is_confined");
    final int _cursorIndexOfImportanceStatus = CursorUtil.getColumnIndexOrThrow(cursor, "importance_status");
    final int _cursorIndexOfBroadcastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_message_id");
    // Presized to the number of rows in this page.
    final List<Message2> _result = new ArrayList<Message2>(cursor.getCount());
    while (cursor.moveToNext()) {
      final Message2 _item;
      _item = new Message2();
      _item.id = cursor.getInt(_cursorIndexOfId);
      _item.groupId = cursor.getString(_cursorIndexOfGroupId);
      _item.filePath = cursor.getString(_cursorIndexOfFilePath);
      _item.messageType = cursor.getInt(_cursorIndexOfMessageType);
      _item.deliveryStatus = cursor.getInt(_cursorIndexOfDeliveryStatus);
      _item.status = cursor.getInt(_cursorIndexOfStatus);
      // received, date and display_time are checked with isNull first, so a NULL column reaches
      // longToDate as a null Long rather than as a number.
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfReceived)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfReceived);
      }
      _item.received = ChatUtils.longToDate(_tmp);
      _item.editCount = cursor.getInt(_cursorIndexOfEditCount);
      _item.futureSendTime = cursor.getLong(_cursorIndexOfFutureSendTime);
      _item.sendOriginalTimestamp = cursor.getInt(_cursorIndexOfSendOriginalTimestamp);
      _item.seenTime = cursor.getLong(_cursorIndexOfSeenTime);
      _item.queryId = cursor.getString(_cursorIndexOfQueryId);
      // The stored type name is turned back into a mime type value by
      // MessageMimeTypes.fromTypeName.
      _item.mimeType = MessageMimeTypes.fromTypeName(cursor.getString(_cursorIndexOfMimeType));
      // Flag columns are stored as integers and handed to ChatUtils.intToBoolean.
      _item.isDecrypted = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsDecrypted));
      _item.isEncrypted = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsEncrypted));
      _item.ocid = cursor.getString(_cursorIndexOfOcid);
      _item.qcid = cursor.getString(_cursorIndexOfQcid);
      _item.quotePreviewContent = cursor.getString(_cursorIndexOfQuotePreviewContent);
      _item.quoteFromUser = cursor.getString(_cursorIndexOfQuoteFromUser);
      _item.quoteFilePath = cursor.getString(_cursorIndexOfQuoteFilePath);
      _item.isEmoOnly = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsEmoOly));
      _item.longMessage = cursor.getString(_cursorIndexOfLongMessage);
      _item.isImReadyForView = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsImRFV));
      _item.melteTraMillis = cursor.getLong(_cursorIndexOfMelteTraMillis);
      _item.burnScheduledTimestamp = cursor.getLong(_cursorIndexOfBurnScheduledTimestamp);
      _item.callerId = cursor.getString(_cursorIndexOfCallerId);
      _item.number = cursor.getString(_cursorIndexOfNumber);
      final Long _tmp_1;
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getLong(_cursorIndexOfDate);
      }
      _item.date = ChatUtils.longToDate(_tmp_1);
      _item.content = cursor.getString(_cursorIndexOfContent);
      final Long _tmp_2;
      if (cursor.isNull(_cursorIndexOfMessageDisplayTime)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getLong(_cursorIndexOfMessageDisplayTime);
      }
      _item.displayTime = ChatUtils.longToDate(_tmp_2);
      _item.linkPreviewInfo = cursor.getString(_cursorIndexOfLinkPreviewInfo);
      _item.test = cursor.getInt(_cursorIndexOfTest);
      _item.isConfined = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsConfined));
      _item.importanceStatus = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfImportanceStatus));
      _item.broadcastMessageId = cursor.getString(_cursorIndexOfBroadcastMessageId);
      _result.add(_item);
    }
    // The list keeps the cursor's row order, which is the order the paging query produced for this
    // page.
    return _result;
  }
}
