/*
 * Maps each page of a paged message query to Message2 objects, with the same column-to-field
 * mapping as MessagePageDataSource; the two differ only in the factory type their constructors
 * take. The paging base class reads the query in limit and offset slices, so with pages of 20 the
 * second page covers rows 21 to 40, and hands convertRows a cursor over each slice. Changes to the
 * tables named at construction mark loaded pages stale.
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

public class MessageRowDataSource extends LimitOffsetDataSource<Message2> {

	/**
	 * Forwards the database, the query, the flag that decides whether the base class wraps its
	 * reads in a transaction, and the observed table names.
	 */
	public MessageRowDataSource(PagingQueryFactoryAlt pagingQueryFactoryAlt, RoomDatabase db, RoomSQLiteQuery query, boolean b, String... strings) {
		super(db, query, b, strings);
	}

	@Override
	public List<Message2> convertRows(Cursor cursor) {
		// Column positions are found by name once per page, so column order in the select does not
		// matter, but each of these names must be present or getColumnIndexOrThrow throws before
		// any row is mapped.
		final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
		final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
		final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
		final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
		final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
		final int _cursorIndexOfNotification = CursorUtil.getColumnIndexOrThrow(cursor, "notification");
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
		final int _cursorIndexOfIsImReadyForView = CursorUtil.getColumnIndexOrThrow(cursor, "is_im_ready_for_view");
		final int _cursorIndexOfMelteTraMillis = CursorUtil.getColumnIndexOrThrow(cursor, "burn_timer_millis");
		final int _cursorIndexOfBurnScheduledTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "burn__scheduled_timestamp");
		final int _cursorIndexOfCallerId = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
		final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
		final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
		final int _cursorIndexOfMessageContent = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
		final int _cursorIndexOfDisplayTime = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
		final int _cursorIndexOfLinkPreviewInfo = CursorUtil.getColumnIndexOrThrow(cursor, "link_preview_info");
		final int _cursorIndexOfTest = CursorUtil.getColumnIndexOrThrow(cursor, "test");
		final int _cursorIndexOfIsConfined = CursorUtil.getColumnIndexOrThrow(cursor, "is_confined");
		final int _cursorIndexOfImportanceStatus = CursorUtil.getColumnIndexOrThrow(cursor, "importance_status");
		final int _cursorIndexOfBroadcastMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "broadcast_message_id");
		// Presized to the slice's row count. moveToNext from a fresh cursor starts at the first
		// row; an empty slice skips the loop and returns an empty list. The cursor stays open
		// here, left to its owner.
		final List<Message2> _result = new ArrayList<Message2>(cursor.getCount());
		while (cursor.moveToNext()) {
			final Message2 _item;
			_item = new Message2();
			_item.id = cursor.getInt(_cursorIndexOfId);
			_item.groupId = cursor.getString(_cursorIndexOfGroupId);
			_item.filePath = cursor.getString(_cursorIndexOfFilePath);
			_item.messageType = cursor.getInt(_cursorIndexOfMessageType);
			_item.deliveryStatus = cursor.getInt(_cursorIndexOfDeliveryStatus);
			// status comes from the notification column.
			_item.status = cursor.getInt(_cursorIndexOfNotification);
			final Date _tmpReceived;
			final Long _tmp;
			// A NULL timestamp is passed on as a null Long, so longToDate receives null rather
			// than a number; a stored received of 7 reaches it as 7L. date and display_time follow
			// the same pattern.
			if (cursor.isNull(_cursorIndexOfReceived)) {
				_tmp = null;
			} else {
				_tmp = cursor.getLong(_cursorIndexOfReceived);
			}
			_tmpReceived = ChatUtils.longToDate(_tmp);
			_item.received = _tmpReceived;
			_item.editCount = cursor.getInt(_cursorIndexOfEditCount);
			// futuresendtime, seentime and the burn columns are read without a NULL check.
			_item.futureSendTime = cursor.getLong(_cursorIndexOfFutureSendTime);
			_item.sendOriginalTimestamp = cursor.getInt(_cursorIndexOfSendOriginalTimestamp);
			_item.seenTime = cursor.getLong(_cursorIndexOfSeenTime);
			_item.queryId = cursor.getString(_cursorIndexOfQueryId);
			final MimeType _tmpMimeType;
			// The column holds a type name, turned into a MimeType by
			// MessageMimeTypes.fromTypeName.
			final String _tmp_1 = cursor.getString(_cursorIndexOfMimeType);
			_tmpMimeType = MessageMimeTypes.fromTypeName(_tmp_1);
			_item.mimeType = _tmpMimeType;
			final boolean _tmpIsDecrypted;
			// Every flag column, including is_encrypted, is_emo_only and importance_status, is
			// read as an int and converted with ChatUtils.intToBoolean.
			_tmpIsDecrypted = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfIsDecrypted)));
			_item.isDecrypted = _tmpIsDecrypted;
			final boolean _tmpIsEncrypted;
			_tmpIsEncrypted = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfIsEncrypted)));
			_item.isEncrypted = _tmpIsEncrypted;
			_item.ocid = cursor.getString(_cursorIndexOfOcid);
			_item.qcid = cursor.getString(_cursorIndexOfQcid);
			_item.quotePreviewContent = cursor.getString(_cursorIndexOfQuotePreviewContent);
			_item.quoteFromUser = cursor.getString(_cursorIndexOfQuoteFromUser);
			_item.quoteFilePath = cursor.getString(_cursorIndexOfQuoteFilePath);
			final boolean _tmpIsEmoOnly;
			_tmpIsEmoOnly = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfIsEmoOnly)));
			_item.isEmoOnly = _tmpIsEmoOnly;
			_item.longMessage = cursor.getString(_cursorIndexOfLongMessage);
			final boolean _tmpIsImReadyForView;
			_tmpIsImReadyForView = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfIsImReadyForView)));
			_item.isImReadyForView = _tmpIsImReadyForView;
			// burn_timer_millis fills melteTraMillis, and burn__scheduled_timestamp, with its
			// double underscore, fills burnScheduledTimestamp; the column names must match the
			// query's output exactly.
			_item.melteTraMillis = cursor.getLong(_cursorIndexOfMelteTraMillis);
			_item.burnScheduledTimestamp = cursor.getLong(_cursorIndexOfBurnScheduledTimestamp);
			_item.callerId = cursor.getString(_cursorIndexOfCallerId);
			_item.number = cursor.getString(_cursorIndexOfNumber);
			final Date _tmpDate;
			final Long _tmp_2;
			if (cursor.isNull(_cursorIndexOfDate)) {
				_tmp_2 = null;
			} else {
				_tmp_2 = cursor.getLong(_cursorIndexOfDate);
			}
			_tmpDate = ChatUtils.longToDate(_tmp_2);
			_item.date = _tmpDate;
			// The messagecontent column fills the content field.
			_item.content = cursor.getString(_cursorIndexOfMessageContent);
			final Date _tmpDisplayTime;
			final Long _tmp_3;
			if (cursor.isNull(_cursorIndexOfDisplayTime)) {
				_tmp_3 = null;
			} else {
				_tmp_3 = cursor.getLong(_cursorIndexOfDisplayTime);
			}
			_tmpDisplayTime = ChatUtils.longToDate(_tmp_3);
			_item.displayTime = _tmpDisplayTime;
			_item.linkPreviewInfo = cursor.getString(_cursorIndexOfLinkPreviewInfo);
			_item.test = cursor.getInt(_cursorIndexOfTest);
			final boolean _tmpIsConfined;
			_tmpIsConfined = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfIsConfined)));
			_item.isConfined = _tmpIsConfined;
			final boolean _tmpImportanceStatus;
			_tmpImportanceStatus = ChatUtils.intToBoolean((cursor.getInt(_cursorIndexOfImportanceStatus)));
			_item.importanceStatus = _tmpImportanceStatus;
			_item.broadcastMessageId = cursor.getString(_cursorIndexOfBroadcastMessageId);
			// Appending in cursor order keeps the page in the order the query sorts by.
			_result.add(_item);
		}
		return _result;
	}
}
