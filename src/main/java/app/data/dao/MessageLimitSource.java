/*
 * Converts each page of message rows from a Room limit/offset query into Message2 objects for
 * paged display. Room's LimitOffsetDataSource runs the query with a LIMIT and OFFSET for each
 * requested range and hands the resulting cursor to convertRows. convertRows looks up every column
 * position once, then copies each row's values into the fields of a new Message2. Column names and
 * field names often differ, so a schema or field rename must be mirrored here by hand.
 * MessagePageSource holds an identical mapping that needs the same change.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.chat.storage.Message2;
import app.chat.content.MessageMimeTypes;
import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own. Paging position, query execution and invalidation on table changes
 * all live in the base class.
 */
public class MessageLimitSource extends LimitOffsetDataSource<Message2>
{
    /**
     * tables lists the tables whose changes invalidate this source so the pager reloads.
     * inTransaction makes the base class wrap its count and initial load in one transaction, so
     * both see the same data.
     */
    public MessageLimitSource(RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }

    /**
     * The base class calls this with a cursor positioned before the first row of one page. It
     * reads forward to the end and returns one Message2 per row, in cursor order, and an empty
     * page gives an empty list. The cursor is not closed here because the base class closes it
     * after this returns.
     */
    @Override
    public List<Message2> convertRows(Cursor cursor)
    {
        // Each index is resolved once before the loop because positions are the same for every
        // row. getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
        // the query must select every column named below.
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        int _cursorIndexOfMessageGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
        int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
        int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
        int _cursorIndexOfIncomingMessageDeliveryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
        int _cursorIndexOfIncomingMessageNotification = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
        int _cursorIndexOfIncomingMessageReceivedDate = CursorUtil.getColumnIndexOrThrow(cursor, "received");
        int _cursorIndexOfMessageEditCount = CursorUtil.getColumnIndexOrThrow(cursor, "editcount");
        int _cursorIndexOfFutureScheduledMessageSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "futuresendtime");
        int _cursorIndexOfSendOriginalTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "send_original_timestamp");
        int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(cursor, "seentime");
        int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(cursor, "query_id");
        int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
        int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_decrypted");
        int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
        int _cursorIndexOfOcId = CursorUtil.getColumnIndexOrThrow(cursor, "ocid");
        int _cursorIndexOfQcId = CursorUtil.getColumnIndexOrThrow(cursor, "qcid");
        int _cursorIndexOfQuotedMessageContentPreview = CursorUtil.getColumnIndexOrThrow(cursor, "quote_preview_content");
        int _cursorIndexOfQuotedMessageFromUser = CursorUtil.getColumnIndexOrThrow(cursor, "quote_from_user");
        int _cursorIndexOfQuotedMessageFileThumbNail = CursorUtil.getColumnIndexOrThrow(cursor, "quote_file_path");
        int _cursorIndexOfIsTextEmoticon = CursorUtil.getColumnIndexOrThrow(cursor, "is_emo_only");
        int _cursorIndexOfLongMessage = CursorUtil.getColumnIndexOrThrow(cursor, "long_message");
        int _cursorIndexOfImReadyForViewing = CursorUtil.getColumnIndexOrThrow(cursor, "is_im_ready_for_view");
        int _cursorIndexOfMelteTraDuration = CursorUtil.getColumnIndexOrThrow(cursor, "burn_timer_millis");
        int _cursorIndexOfBurnScheduledTime = CursorUtil.getColumnIndexOrThrow(cursor, "burn__scheduled_timestamp");
        int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
        int _cursorIndexOfPhoneNumberVal = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
        int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
        int _cursorIndexOfLinkPreview = CursorUtil.getColumnIndexOrThrow(cursor, "link_preview_info");
        int _cursorIndexOfCreateId = CursorUtil.getColumnIndexOrThrow(cursor, "test");
        int _cursorIndexOfSecureSendable = CursorUtil.getColumnIndexOrThrow(cursor, "is_confined");
        int _cursorIndexOfIsImportant = CursorUtil.getColumnIndexOrThrow(cursor, "importance_status");
        int _cursorIndexOfBroadcastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_message_id");
        // Sizing the list to cursor.getCount() avoids regrowth; for a page of 20 rows the backing
        // array starts at capacity 20.
        final List<Message2> _result = new ArrayList<Message2>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Message2 _item;
            // A fresh Message2 per row, so no two entries in the returned list share state.
            _item = new Message2();
            final int _tmpId;
            _tmpId = cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpMessageGroupId;
            _tmpMessageGroupId = cursor.getString(_cursorIndexOfMessageGroupId);
            _item.groupId = _tmpMessageGroupId;
            final String _tmpFilePath;
            _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
            _item.filePath = _tmpFilePath;
            final int _tmpMessageType;
            _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
            _item.messageType = _tmpMessageType;
            final int _tmpIncomingMessageDeliveryStatus;
            _tmpIncomingMessageDeliveryStatus = cursor.getInt(_cursorIndexOfIncomingMessageDeliveryStatus);
            _item.deliveryStatus = _tmpIncomingMessageDeliveryStatus;
            final int _tmpIncomingMessageNotification;
            _tmpIncomingMessageNotification = cursor.getInt(_cursorIndexOfIncomingMessageNotification);
            // The notification column lands in the field status, not in a field with a matching
            // name.
            _item.status = _tmpIncomingMessageNotification;
            final Date _tmpIncomingMessageReceivedDate;
            final Long _tmp;
            // Cursor.getLong on a NULL column gives an implementation-defined result. NULL is
            // therefore checked first and handed to longToDate as a null Long, so a missing time
            // is not confused with a stored one.
            if (cursor.isNull(_cursorIndexOfIncomingMessageReceivedDate)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfIncomingMessageReceivedDate);
            }
            _tmpIncomingMessageReceivedDate = ChatUtils.longToDate(_tmp);
            _item.received = _tmpIncomingMessageReceivedDate;
            final int _tmpMessageEditCount;
            _tmpMessageEditCount = cursor.getInt(_cursorIndexOfMessageEditCount);
            _item.editCount = _tmpMessageEditCount;
            final long _tmpFutureScheduledMessageSendTime;
            // Unlike the three date columns, this and the other long columns have no null branch,
            // because the target fields are primitives that cannot hold null.
            _tmpFutureScheduledMessageSendTime = cursor.getLong(_cursorIndexOfFutureScheduledMessageSendTime);
            _item.futureSendTime = _tmpFutureScheduledMessageSendTime;
            final int _tmpSendOriginalTimestamp;
            // send_original_timestamp is read with getInt into the field sendOriginalTimestamp.
            _tmpSendOriginalTimestamp = cursor.getInt(_cursorIndexOfSendOriginalTimestamp);
            _item.sendOriginalTimestamp = _tmpSendOriginalTimestamp;
            final long _tmpSeenTime;
            _tmpSeenTime = cursor.getLong(_cursorIndexOfSeenTime);
            _item.seenTime = _tmpSeenTime;
            final String _tmpQueryId;
            _tmpQueryId = cursor.getString(_cursorIndexOfQueryId);
            _item.queryId = _tmpQueryId;
            final MimeType _tmpMimeType;
            final String _tmp_1;
            _tmp_1 = cursor.getString(_cursorIndexOfMimeType);
            // mime_type is stored as text and turned back into a MimeType by its name through
            // MessageMimeTypes.fromTypeName.
            _tmpMimeType = MessageMimeTypes.fromTypeName(_tmp_1);
            _item.mimeType = _tmpMimeType;
            final boolean _tmpIsDecrypted;
            final int _tmp_2;
            // is_decrypted is the first of six integer flag columns that pass through
            // ChatUtils.intToBoolean before they reach boolean fields.
            _tmp_2 = cursor.getInt(_cursorIndexOfIsDecrypted);
            _tmpIsDecrypted = ChatUtils.intToBoolean(_tmp_2);
            _item.isDecrypted = _tmpIsDecrypted;
            final boolean _tmpIsEncrypted;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfIsEncrypted);
            _tmpIsEncrypted = ChatUtils.intToBoolean(_tmp_3);
            _item.isEncrypted = _tmpIsEncrypted;
            final String _tmpOcId;
            // ocid and qcid are copied unchanged as strings. The three quote_ columns that follow
            // fill the matching quote fields, and quote_file_path goes to quoteFilePath.
            _tmpOcId = cursor.getString(_cursorIndexOfOcId);
            _item.ocid = _tmpOcId;
            final String _tmpQcId;
            _tmpQcId = cursor.getString(_cursorIndexOfQcId);
            _item.qcid = _tmpQcId;
            final String _tmpQuotedMessageContentPreview;
            _tmpQuotedMessageContentPreview = cursor.getString(_cursorIndexOfQuotedMessageContentPreview);
            _item.quotePreviewContent = _tmpQuotedMessageContentPreview;
            final String _tmpQuotedMessageFromUser;
            _tmpQuotedMessageFromUser = cursor.getString(_cursorIndexOfQuotedMessageFromUser);
            _item.quoteFromUser = _tmpQuotedMessageFromUser;
            final String _tmpQuotedMessageFileThumbNail;
            _tmpQuotedMessageFileThumbNail = cursor.getString(_cursorIndexOfQuotedMessageFileThumbNail);
            _item.quoteFilePath = _tmpQuotedMessageFileThumbNail;
            final boolean _tmpIsTextEmoticon;
            final int _tmp_4;
            _tmp_4 = cursor.getInt(_cursorIndexOfIsTextEmoticon);
            _tmpIsTextEmoticon = ChatUtils.intToBoolean(_tmp_4);
            _item.isEmoOnly = _tmpIsTextEmoticon;
            final String _tmpLongMessage;
            _tmpLongMessage = cursor.getString(_cursorIndexOfLongMessage);
            _item.longMessage = _tmpLongMessage;
            final boolean _tmpImReadyForViewing;
            final int _tmp_5;
            _tmp_5 = cursor.getInt(_cursorIndexOfImReadyForViewing);
            _tmpImReadyForViewing = ChatUtils.intToBoolean(_tmp_5);
            _item.isImReadyForView = _tmpImReadyForViewing;
            final long _tmpMelteTraDuration;
            _tmpMelteTraDuration = cursor.getLong(_cursorIndexOfMelteTraDuration);
            // burn_timer_millis fills melteTraMillis. burn__scheduled_timestamp, with its double
            // underscore, fills burnScheduledTimestamp, and the column string must match the
            // schema exactly.
            _item.melteTraMillis = _tmpMelteTraDuration;
            final long _tmpBurnScheduledTime;
            _tmpBurnScheduledTime = cursor.getLong(_cursorIndexOfBurnScheduledTime);
            _item.burnScheduledTimestamp = _tmpBurnScheduledTime;
            final String _tmpCallerId;
            _tmpCallerId = cursor.getString(_cursorIndexOfCallerId);
            _item.callerId = _tmpCallerId;
            final String _tmpPhoneNumberVal;
            _tmpPhoneNumberVal = cursor.getString(_cursorIndexOfPhoneNumberVal);
            _item.number = _tmpPhoneNumberVal;
            final Date _tmpDate;
            final Long _tmp_6;
            if (cursor.isNull(_cursorIndexOfDate)) {
                _tmp_6 = null;
            } else {
                _tmp_6 = cursor.getLong(_cursorIndexOfDate);
            }
            // date reuses the null-checked Long path used for received, and display_time below
            // does the same.
            _tmpDate = ChatUtils.longToDate(_tmp_6);
            _item.date = _tmpDate;
            final String _tmpContent;
            _tmpContent = cursor.getString(_cursorIndexOfContent);
            _item.content = _tmpContent;
            final Date _tmpDisplayTime;
            final Long _tmp_7;
            if (cursor.isNull(_cursorIndexOfDisplayTime)) {
                _tmp_7 = null;
            } else {
                _tmp_7 = cursor.getLong(_cursorIndexOfDisplayTime);
            }
            _tmpDisplayTime = ChatUtils.longToDate(_tmp_7);
            _item.displayTime = _tmpDisplayTime;
            final String _tmpLinkPreview;
            _tmpLinkPreview = cursor.getString(_cursorIndexOfLinkPreview);
            _item.linkPreviewInfo = _tmpLinkPreview;
            final int _tmpCreateId;
            _tmpCreateId = cursor.getInt(_cursorIndexOfCreateId);
            // The test column is read as an int into the field test.
            _item.test = _tmpCreateId;
            final boolean _tmpSecureSendable;
            final int _tmp_8;
            _tmp_8 = cursor.getInt(_cursorIndexOfSecureSendable);
            _tmpSecureSendable = ChatUtils.intToBoolean(_tmp_8);
            // is_confined fills isConfined, and importance_status becomes the boolean
            // importanceStatus.
            _item.isConfined = _tmpSecureSendable;
            final boolean _tmpIsImportant;
            final int _tmp_9;
            _tmp_9 = cursor.getInt(_cursorIndexOfIsImportant);
            _tmpIsImportant = ChatUtils.intToBoolean(_tmp_9);
            _item.importanceStatus = _tmpIsImportant;
            final String _tmpBroadcastMessageId;
            _tmpBroadcastMessageId = cursor.getString(_cursorIndexOfBroadcastMessageId);
            _item.broadcastMessageId = _tmpBroadcastMessageId;
            // The item is added only after every column is copied, so list order follows cursor
            // order.
            _result.add(_item);
        }
        // The returned list holds exactly one entry per row the cursor moved over.
        return _result;
    }
}
