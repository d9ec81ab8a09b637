/*
 * Turns each page of a chat-list query into ChatRecord objects, with Room's LimitOffsetDataSource
 * adding LIMIT and OFFSET and running the query. The superclass owns the query, the transaction
 * flag and the observed table names. This class only supplies convertRows, which the superclass
 * calls with the cursor for one page. Column indexes are resolved once per page, then each row is
 * copied field by field into a new ChatRecord.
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

/**
 * Paging source that maps each page of the chat list query to ChatRecord rows. The marker
 * argument is ignored.
 */
public class ChatPagingSource extends LimitOffsetDataSource<ChatRecord> {
    /**
     * The boolean and the table names go straight to LimitOffsetDataSource, which uses the names
     * to invalidate this source when those tables change.
     */
    public ChatPagingSource(ChatPagingMarker chatPagingMarker, RoomDatabase roomDatabase, RoomSQLiteQuery roomSQLiteQuery, boolean z, String... strArr) {
        super(roomDatabase, roomSQLiteQuery, z, strArr);
    }

    @Override
    public List<ChatRecord> convertRows(Cursor cursor) {
        // Each lookup throws when the page's query does not project that column, so the SQL behind
        // this source must select all seventeen names.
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
        // The list is presized to the page's row count; an empty page never enters the loop and
        // returns an empty list.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        // The loop relies on the cursor starting before its first row, so the first moveToNext
        // lands on row one.
        while (cursor.moveToNext()) {
            ChatRecord chatSummary = new ChatRecord();
            // Columns are paired with fields through these index variables, not by matching names:
            // messagetype fills direction, received fills timestamp and name fills attachmentInfo.
            // Reordering the lookups above therefore silently shifts data between fields.
            chatSummary.groupId = cursor.getString(columnIndexOrThrow);
            chatSummary.number = cursor.getString(columnIndexOrThrow2);
            chatSummary.mimeType = cursor.getString(columnIndexOrThrow3);
            chatSummary.content = cursor.getString(columnIndexOrThrow4);
            chatSummary.callerId = cursor.getString(columnIndexOrThrow5);
            chatSummary.direction = cursor.getInt(columnIndexOrThrow6);
            chatSummary.deliveryStatus = cursor.getInt(columnIndexOrThrow7);
            chatSummary.timestamp = cursor.getLong(columnIndexOrThrow8);
            chatSummary.ocid = cursor.getString(columnIndexOrThrow9);
            chatSummary.encrypted = ChatUtils.intToBoolean(cursor.getInt(columnIndexOrThrow10));
            cursor.getLong(columnIndexOrThrow11);
            chatSummary.unseenCount = cursor.getInt(columnIndexOrThrow12);
            cursor.getInt(columnIndexOrThrow13);
            chatSummary.attachmentInfo = cursor.getString(columnIndexOrThrow14);
            cursor.getLong(columnIndexOrThrow15);
            chatSummary.zipInfo = cursor.getString(columnIndexOrThrow16);
            chatSummary.extraInfo = cursor.getString(columnIndexOrThrow17);
            arrayList.add(chatSummary);
        }
        return arrayList;
    }
}
