/*
 * Maps each LIMIT/OFFSET page of a chat summary query to ChatRecord objects, using the same column
 * set and field mapping as ChatPagingSource. Room's LimitOffsetDataSource runs the paged query and
 * calls convertRows with one page's cursor. This class resolves all column indexes once per page,
 * then builds one record per row. The constructor does not pass its marker parameter on to the
 * superclass.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import chat.list.ChatRecord;

import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatSummaryPagingSource extends LimitOffsetDataSource<ChatRecord> {
    /**
     * Only the database, the query, the transaction flag and the table names reach the superclass;
     * the names decide which table changes invalidate this source.
     */
    public ChatSummaryPagingSource(ChatSummaryPagingMarker chatPagingMarker, RoomDatabase roomDatabase, RoomSQLiteQuery roomSQLiteQuery, boolean z, String... strArr) {
        super(roomDatabase, roomSQLiteQuery, z, strArr);
    }

    @Override
    public List<ChatRecord> convertRows(Cursor cursor) {
        // getColumnIndexOrThrow fails the whole page load if any of these columns is missing from
        // the query result.
        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "messagecontent");
        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "callerid");
        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "messagetype");
        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "deliverystatus");
        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "received");
        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "ocid");
        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "is_encrypted");
        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "unread_count");
        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "message_count");
        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "display_time");
        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "long_message");
        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "filepath");
        // Capacity equals the page's row count; with zero rows the list comes back empty.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            // A fresh ChatRecord is created for each row, so the records in the returned list
            // never share an instance.
            ChatRecord chatSummary = new ChatRecord();
            chatSummary.groupId = cursor.getString(columnIndexOrThrow);
            chatSummary.number = cursor.getString(columnIndexOrThrow2);
            chatSummary.mimeType = cursor.getString(columnIndexOrThrow3);
            chatSummary.content = cursor.getString(columnIndexOrThrow4);
            chatSummary.callerId = cursor.getString(columnIndexOrThrow5);
            // messagetype and deliverystatus are read as ints and received as a long, and the
            // fields get the stored numbers unchanged.
            chatSummary.direction = cursor.getInt(columnIndexOrThrow6);
            chatSummary.deliveryStatus = cursor.getInt(columnIndexOrThrow7);
            chatSummary.timestamp = cursor.getLong(columnIndexOrThrow8);
            chatSummary.ocid = cursor.getString(columnIndexOrThrow9);
            chatSummary.encrypted = ChatUtils.intToBoolean(cursor.getInt(columnIndexOrThrow10));
            cursor.getLong(columnIndexOrThrow11);
            chatSummary.unseenCount = cursor.getInt(columnIndexOrThrow12);
            cursor.getInt(columnIndexOrThrow13);
            // The name column lands in attachmentInfo, long_message in zipInfo and filepath in
            // extraInfo; only the index variable links each column to its field, not the field
            // name.
            chatSummary.attachmentInfo = cursor.getString(columnIndexOrThrow14);
            cursor.getLong(columnIndexOrThrow15);
            chatSummary.zipInfo = cursor.getString(columnIndexOrThrow16);
            chatSummary.extraInfo = cursor.getString(columnIndexOrThrow17);
            arrayList.add(chatSummary);
        }
        return arrayList;
    }
}
