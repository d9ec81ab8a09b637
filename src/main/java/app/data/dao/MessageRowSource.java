/*
 * Pages message rows from a Room query into Message2 objects for a paged list.
 * LimitOffsetDataSource runs the wrapped query one LIMIT/OFFSET window at a time and hands each
 * window's cursor to convertRows. convertRows resolves 35 column positions by name, then walks the
 * rows and copies each column into a Message2 field. Integer flags become booleans through
 * ChatUtils.intToBoolean, nullable long columns become Date values through ChatUtils.longToDate,
 * and the stored mime type name becomes a MimeType through MessageMimeTypes.fromTypeName.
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

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageRowSource extends LimitOffsetDataSource<Message2> {
  /**
   * The table names given here are what the superclass watches, and a write to any of them
   * invalidates this source.
   */
  public MessageRowSource(MessageRowSourceFactory factory, RoomDatabase __db,
      RoomSQLiteQuery __query, boolean inTransaction, String... tables) {
    super(__db, __query, inTransaction, tables);
  }

  /**
   * Called by the paging superclass for each loaded window. A window with no rows gives an empty
   * list, because the loop body never runs.
   */
  @Override
  public List<Message2> convertRows(Cursor cursor) {
    // Every position is resolved by column name, so the query may select columns in any order.
    // Each of the 35 names must be present, or getColumnIndexOrThrow throws before any row is
    // read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
    final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
    // The status field is filled from the column named notification, not from a column called
    // status.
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
    final int _cursorIndexOfIsEmoOnly = CursorUtil.getColumnIndexOrThrow(cursor, "is_emo_only");
    final int _cursorIndexOfLongMessage = CursorUtil.getColumnIndexOrThrow(cursor, "long_message");
    final int _cursorIndexOfImReadyForView = CursorUtil.getColumnIndexOrThrow(cursor, "is_im_ready_for_view");
    // The column burn_timer_millis feeds melteTraMillis. The double underscore in
    // burn__scheduled_timestamp is part of the column name the query must return.
    final int _cursorIndexOfMelteTraMillis = CursorUtil.getColumnIndexOrThrow(cursor, "burn_timer_millis");
    final int _cursorIndexOfBurnScheduledTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "burn__scheduled_timestamp");
    final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
    // The message body comes from the column messagecontent into content, and the date column
    // becomes a nullable Date in date.
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
    final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
    final int _cursorIndexOfLinkPreviewInfo = CursorUtil.getColumnIndexOrThrow(cursor, "link_preview_info");
    final int _cursorIndexOfTest = CursorUtil.getColumnIndexOrThrow(cursor, "test");
    final int _cursorIndexOfIsConfined = CursorUtil.getColumnIndexOrThrow(cursor, "is_confined");
    final int _cursorIndexOfImportanceStatus = CursorUtil.getColumnIndexOrThrow(cursor, "importance_status");
    final int _cursorIndexOfBroadcastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_message_id");
    // The list is presized to the row count of this window's cursor, which the superclass has
    // already limited to one page.
    final List<Message2> _result = new ArrayList<Message2>(cursor.getCount());
    while (cursor.moveToNext()) {
      final Message2 _item;
      _item = new Message2();
      final int _tmpId;
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _item.id = _tmpId;
      final String _tmpGroupId;
      _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
      _item.groupId = _tmpGroupId;
      final String _tmpFilePath;
      _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
      _item.filePath = _tmpFilePath;
      final int _tmpMessageType;
      _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
      _item.messageType = _tmpMessageType;
      final int _tmpDeliveryStatus;
      _tmpDeliveryStatus = cursor.getInt(_cursorIndexOfDeliveryStatus);
      _item.deliveryStatus = _tmpDeliveryStatus;
      final int _tmpStatus;
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
      _item.status = _tmpStatus;
      // received, date and display_time are checked with isNull first, so a NULL reaches
      // longToDate as a null Long rather than as 0 from getLong. A row holding 1000 passes the
      // Long 1000, and a NULL row passes null.
      final Date _tmpReceived;
      final Long _tmpReceivedMillis;
      if (cursor.isNull(_cursorIndexOfReceived)) {
        _tmpReceivedMillis = null;
      } else {
        _tmpReceivedMillis = cursor.getLong(_cursorIndexOfReceived);
      }
      _tmpReceived = ChatUtils.longToDate(_tmpReceivedMillis);
      _item.received = _tmpReceived;
      final int _tmpEditCount;
      _tmpEditCount = cursor.getInt(_cursorIndexOfEditCount);
      _item.editCount = _tmpEditCount;
      // futuresendtime and seentime get no null check. On a window-backed cursor getLong returns 0
      // for NULL, so these fields cannot tell NULL apart from zero.
      final long _tmpFutureSendTime;
      _tmpFutureSendTime = cursor.getLong(_cursorIndexOfFutureSendTime);
      _item.futureSendTime = _tmpFutureSendTime;
      final int _tmpSendOriginalTimestamp;
      _tmpSendOriginalTimestamp = cursor.getInt(_cursorIndexOfSendOriginalTimestamp);
      _item.sendOriginalTimestamp = _tmpSendOriginalTimestamp;
      final long _tmpSeenTime;
      _tmpSeenTime = cursor.getLong(_cursorIndexOfSeenTime);
      _item.seenTime = _tmpSeenTime;
      final String _tmpQueryId;
      _tmpQueryId = cursor.getString(_cursorIndexOfQueryId);
      _item.queryId = _tmpQueryId;
      // The mime type is stored as its type name string and converted back to a MimeType here.
      // Whatever fromTypeName returns for a null or unknown name is stored as it is.
      final String _tmpMimeTypeName;
      _tmpMimeTypeName = cursor.getString(_cursorIndexOfMimeType);
      final MimeType _tmpMimeType;
      _tmpMimeType = MessageMimeTypes.fromTypeName(_tmpMimeTypeName);
      _item.mimeType = _tmpMimeType;
      // Boolean fields are stored as integer flags, each read with getInt and converted by
      // intToBoolean, the same helper the notification DAO uses for its flags.
      final boolean _tmpIsDecrypted;
      final int _tmpDecryptedFlag;
      _tmpDecryptedFlag = cursor.getInt(_cursorIndexOfIsDecrypted);
      _tmpIsDecrypted = ChatUtils.intToBoolean(_tmpDecryptedFlag);
      _item.isDecrypted = _tmpIsDecrypted;
      final boolean _tmpIsEncrypted;
      final int _tmpEncryptedFlag;
      _tmpEncryptedFlag = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = ChatUtils.intToBoolean(_tmpEncryptedFlag);
      _item.isEncrypted = _tmpIsEncrypted;
      final String _tmpOcid;
      _tmpOcid = cursor.getString(_cursorIndexOfOcid);
      _item.ocid = _tmpOcid;
      final String _tmpQcid;
      _tmpQcid = cursor.getString(_cursorIndexOfQcid);
      _item.qcid = _tmpQcid;
      final String _tmpQuotePreviewContent;
      _tmpQuotePreviewContent = cursor.getString(_cursorIndexOfQuotePreviewContent);
      _item.quotePreviewContent = _tmpQuotePreviewContent;
      final String _tmpQuoteFromUser;
      _tmpQuoteFromUser = cursor.getString(_cursorIndexOfQuoteFromUser);
      _item.quoteFromUser = _tmpQuoteFromUser;
      final String _tmpQuoteFilePath;
      _tmpQuoteFilePath = cursor.getString(_cursorIndexOfQuoteFilePath);
      _item.quoteFilePath = _tmpQuoteFilePath;
      final boolean _tmpIsEmoOnly;
      final int _tmpEmoOnlyFlag;
      _tmpEmoOnlyFlag = cursor.getInt(_cursorIndexOfIsEmoOnly);
      _tmpIsEmoOnly = ChatUtils.intToBoolean(_tmpEmoOnlyFlag);
      _item.isEmoOnly = _tmpIsEmoOnly;
      final String _tmpLongMessage;
      _tmpLongMessage = cursor.getString(_cursorIndexOfLongMessage);
      _item.longMessage = _tmpLongMessage;
      final boolean _tmpIsImReadyForView;
      final int _tmpImReadyForViewFlag;
      _tmpImReadyForViewFlag = cursor.getInt(_cursorIndexOfImReadyForView);
      _tmpIsImReadyForView = ChatUtils.intToBoolean(_tmpImReadyForViewFlag);
      _item.isImReadyForView = _tmpIsImReadyForView;
      final long _tmpMelteTraMillis;
      _tmpMelteTraMillis = cursor.getLong(_cursorIndexOfMelteTraMillis);
      _item.melteTraMillis = _tmpMelteTraMillis;
      final long _tmpBurnScheduledTimestamp;
      _tmpBurnScheduledTimestamp = cursor.getLong(_cursorIndexOfBurnScheduledTimestamp);
      _item.burnScheduledTimestamp = _tmpBurnScheduledTimestamp;
      final String _tmpCallerId;
      _tmpCallerId = cursor.getString(_cursorIndexOfCallerId);
      _item.callerId = _tmpCallerId;
      final String _tmpNumber;
      _tmpNumber = cursor.getString(_cursorIndexOfNumber);
      _item.number = _tmpNumber;
      final Date _tmpDate;
      final Long _tmpDateMillis;
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmpDateMillis = null;
      } else {
        _tmpDateMillis = cursor.getLong(_cursorIndexOfDate);
      }
      _tmpDate = ChatUtils.longToDate(_tmpDateMillis);
      _item.date = _tmpDate;
      final String _tmpContent;
      _tmpContent = cursor.getString(_cursorIndexOfContent);
      _item.content = _tmpContent;
      final Date _tmpDisplayTime;
      final Long _tmpDisplayTimeMillis;
      if (cursor.isNull(_cursorIndexOfDisplayTime)) {
        _tmpDisplayTimeMillis = null;
      } else {
        _tmpDisplayTimeMillis = cursor.getLong(_cursorIndexOfDisplayTime);
      }
      _tmpDisplayTime = ChatUtils.longToDate(_tmpDisplayTimeMillis);
      _item.displayTime = _tmpDisplayTime;
      final String _tmpLinkPreviewInfo;
      _tmpLinkPreviewInfo = cursor.getString(_cursorIndexOfLinkPreviewInfo);
      _item.linkPreviewInfo = _tmpLinkPreviewInfo;
      // test is kept as a plain int, unlike the flag columns that are converted to booleans.
      final int _tmpTest;
      _tmpTest = cursor.getInt(_cursorIndexOfTest);
      _item.test = _tmpTest;
      final boolean _tmpIsConfined;
      final int _tmpConfinedFlag;
      _tmpConfinedFlag = cursor.getInt(_cursorIndexOfIsConfined);
      _tmpIsConfined = ChatUtils.intToBoolean(_tmpConfinedFlag);
      _item.isConfined = _tmpIsConfined;
      // importance_status is treated as a flag here, so the field holds only the boolean that
      // intToBoolean derives from the stored integer.
      final boolean _tmpImportanceStatus;
      final int _tmpImportanceStatusFlag;
      _tmpImportanceStatusFlag = cursor.getInt(_cursorIndexOfImportanceStatus);
      _tmpImportanceStatus = ChatUtils.intToBoolean(_tmpImportanceStatusFlag);
      _item.importanceStatus = _tmpImportanceStatus;
      final String _tmpBroadcastMessageId;
      _tmpBroadcastMessageId = cursor.getString(_cursorIndexOfBroadcastMessageId);
      _item.broadcastMessageId = _tmpBroadcastMessageId;
      // Items are appended in cursor order, so the page keeps whatever ordering the query gives.
      _result.add(_item);
    }
    return _result;
  }
}
