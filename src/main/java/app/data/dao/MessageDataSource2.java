/*
 * Pages Message2 rows out of Room. The base LimitOffsetDataSource runs the given query with LIMIT
 * and OFFSET for each page and hands the cursor to convertRows, which maps each row to a Message2.
 * Changes to the tables passed in invalidate the source so that pages get reloaded. convertRows
 * resolves all 35 column indexes by name before reading. It then copies each column into its
 * field, turning integer flags into booleans, nullable longs into dates through
 * ChatUtils.longToDate, and mime type names into MessageMimeTypes values.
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

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource2 extends LimitOffsetDataSource<Message2> {
    /**
     * before fills the base class's inTransaction flag, which decides whether the count and page
     * queries run inside a database transaction; tables are the names watched for invalidation.
     */
    public MessageDataSource2(PagingQueryHolder holder, RoomDatabase db, RoomSQLiteQuery query, boolean before, String... tables) {
        super(db, query, before, tables);
    }

    /**
     * Called by the base class for each loaded page. Every named column must be present, because
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing one. The query therefore
     * has to select all of them, though in any order, since lookups go by name.
     */
    public List<Message2> convertRows(Cursor cursor) {
        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
        int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
        int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
        int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
        int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
        int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(cursor, "received");
        int _cursorIndexOfEditCount = CursorUtil.getColumnIndexOrThrow(cursor, "editcount");
        int _cursorIndexOfFutureSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "futuresendtime");
        int _cursorIndexOfSendOriginalTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "send_original_timestamp");
        int _cursorIndexOfSeenTime = CursorUtil.getColumnIndexOrThrow(cursor, "seentime");
        int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(cursor, "query_id");
        int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
        int _cursorIndexOfIsDecrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_decrypted");
        int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
        int _cursorIndexOfOcid = CursorUtil.getColumnIndexOrThrow(cursor, "ocid");
        int _cursorIndexOfQcid = CursorUtil.getColumnIndexOrThrow(cursor, "qcid");
        int _cursorIndexOfQuotePreviewContent = CursorUtil.getColumnIndexOrThrow(cursor, "quote_preview_content");
        int _cursorIndexOfQuoteFromUser = CursorUtil.getColumnIndexOrThrow(cursor, "quote_from_user");
        int _cursorIndexOfQuoteFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "quote_file_path");
        int _cursorIndexOfIsEmoOnly = CursorUtil.getColumnIndexOrThrow(cursor, "is_emo_only");
        int _cursorIndexOfLongMessage = CursorUtil.getColumnIndexOrThrow(cursor, "long_message");
        int _cursorIndexOfIsImReadyForView = CursorUtil.getColumnIndexOrThrow(cursor, "is_im_ready_for_view");
        int _cursorIndexOfMelteTraMillis = CursorUtil.getColumnIndexOrThrow(cursor, "burn_timer_millis");
        int _cursorIndexOfBurnScheduledTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "burn__scheduled_timestamp");
        int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
        int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
        int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
        int _cursorIndexOfLinkPreviewInfo = CursorUtil.getColumnIndexOrThrow(cursor, "link_preview_info");
        int _cursorIndexOfTest = CursorUtil.getColumnIndexOrThrow(cursor, "test");
        int _cursorIndexOfIsConfined = CursorUtil.getColumnIndexOrThrow(cursor, "is_confined");
        int _cursorIndexOfImportanceStatus = CursorUtil.getColumnIndexOrThrow(cursor, "importance_status");
        int _cursorIndexOfBroadcastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_message_id");
        // Capacity equals the row count, e.g. 20 for a 20-row page. moveToNext reads from the
        // cursor's current position, so a fresh cursor sitting before the first row yields every
        // row.
        List<Message2> _result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Message2 _item = new Message2();
            _item.id = cursor.getInt(_cursorIndexOfId);
            _item.groupId = cursor.getString(_cursorIndexOfGroupId);
            _item.filePath = cursor.getString(_cursorIndexOfFilePath);
            _item.messageType = cursor.getInt(_cursorIndexOfMessageType);
            _item.deliveryStatus = cursor.getInt(_cursorIndexOfDeliveryStatus);
            _item.status = cursor.getInt(_cursorIndexOfStatus);
            // _tmp is declared anew on each pass, so a NULL display_time in this row cannot pick
            // up the previous row's value.
            Long _tmp = null;
            // received, date and display_time are the only columns checked with isNull. A NULL
            // there reaches longToDate as a null argument rather than as a number.
            _item.received = ChatUtils.longToDate(cursor.isNull(_cursorIndexOfReceived) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfReceived)));
            // The other integer and long columns are read with primitive getters and no null
            // check.
            _item.editCount = cursor.getInt(_cursorIndexOfEditCount);
            _item.futureSendTime = cursor.getLong(_cursorIndexOfFutureSendTime);
            _item.sendOriginalTimestamp = cursor.getInt(_cursorIndexOfSendOriginalTimestamp);
            _item.seenTime = cursor.getLong(_cursorIndexOfSeenTime);
            _item.queryId = cursor.getString(_cursorIndexOfQueryId);
            // mime_type is stored as a type name and converted through
            // MessageMimeTypes.fromTypeName.
            _item.mimeType = MessageMimeTypes.fromTypeName(cursor.getString(_cursorIndexOfMimeType));
            // Boolean fields are stored as integers and mapped with ChatUtils.intToBoolean.
            _item.isDecrypted = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsDecrypted));
            _item.isEncrypted = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsEncrypted));
            _item.ocid = cursor.getString(_cursorIndexOfOcid);
            _item.qcid = cursor.getString(_cursorIndexOfQcid);
            _item.quotePreviewContent = cursor.getString(_cursorIndexOfQuotePreviewContent);
            _item.quoteFromUser = cursor.getString(_cursorIndexOfQuoteFromUser);
            _item.quoteFilePath = cursor.getString(_cursorIndexOfQuoteFilePath);
            _item.isEmoOnly = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsEmoOnly));
            _item.longMessage = cursor.getString(_cursorIndexOfLongMessage);
            _item.isImReadyForView = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsImReadyForView));
            _item.melteTraMillis = cursor.getLong(_cursorIndexOfMelteTraMillis);
            _item.burnScheduledTimestamp = cursor.getLong(_cursorIndexOfBurnScheduledTimestamp);
            _item.callerId = cursor.getString(_cursorIndexOfCallerId);
            _item.number = cursor.getString(_cursorIndexOfNumber);
            _item.date = ChatUtils.longToDate(cursor.isNull(_cursorIndexOfDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfDate)));
            _item.content = cursor.getString(_cursorIndexOfContent);
            if (!cursor.isNull(_cursorIndexOfDisplayTime)) {
                _tmp = Long.valueOf(cursor.getLong(_cursorIndexOfDisplayTime));
            }
            _item.displayTime = ChatUtils.longToDate(_tmp);
            _item.linkPreviewInfo = cursor.getString(_cursorIndexOfLinkPreviewInfo);
            _item.test = cursor.getInt(_cursorIndexOfTest);
            _item.isConfined = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsConfined));
            _item.importanceStatus = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfImportanceStatus));
            _item.broadcastMessageId = cursor.getString(_cursorIndexOfBroadcastMessageId);
            _result.add(_item);
        }
        return _result;
    }
}
