/*
 * Turns pages of a Room call-log query into CallLogRecord objects. LimitOffsetDataSource runs the
 * wrapped query with a limit and offset for each page and hands the resulting cursor to
 * convertRows. convertRows maps one CallLogRecord per row. The date and video-call columns are
 * converted through ChatUtils helpers.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.calllog.CallLogRecord;
import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public class CallLogDataSource extends LimitOffsetDataSource<CallLogRecord> {


    /**
     * Create a new datasource.
     *
     * @param database               DB.
     * @param sqLiteQuery            Query.
     * @param inTransaction          {@code true} if the query results in multiple queries that need to
     *                               be wrapped into a transaction
     * @param tables                 List of table names used in the query.
     */
    public CallLogDataSource(CallLogSourceFactory assetFactory, RoomDatabase database, RoomSQLiteQuery sqLiteQuery, boolean inTransaction, String... tables) {
        // The table names go to LimitOffsetDataSource, which invalidates this source when any of
        // those tables change, so callers must list every table the query reads.
        super(database, sqLiteQuery, inTransaction, tables);
        
    }

    @Override
    public List<CallLogRecord> convertRows(Cursor cursor) {
        // Column indexes are resolved once per page, before the loop. getColumnIndexOrThrow throws
        // if a name is absent, so the query must project all ten columns, including the two that
        // are read but never stored.
        final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(cursor, "callId");
        final int _cursorIndexOfCallNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfCallerName = CursorUtil.getColumnIndexOrThrow(cursor, "processedNumber");
        final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfCallKind = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfCallDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
        final int _cursorIndexOfCallType = CursorUtil.getColumnIndexOrThrow(cursor, "call_type");
        final int _cursorIndexOfCallRate = CursorUtil.getColumnIndexOrThrow(cursor, "call_rate");
        final int _cursorIndexOfIsVideoCall = CursorUtil.getColumnIndexOrThrow(cursor, "is_video_call");
        // The cursor holds only the current page, so its count is a tight initial capacity for the
        // list.
        final List<CallLogRecord> _result = new ArrayList<CallLogRecord>(cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits every row once; an empty
        // page yields an empty list.
        while(cursor.moveToNext()) {
            final CallLogRecord _item;
            _item = new CallLogRecord();
            _item.callId = cursor.getString(_cursorIndexOfCallId);
            cursor.getString(_cursorIndexOfCallNumber); // read but not stored
            _item.callerName = cursor.getString(_cursorIndexOfCallerName);
            _item.photoUri = cursor.getString(_cursorIndexOfPhotoUri);
            _item.callKind = cursor.getInt(_cursorIndexOfCallKind);
            // A NULL date stays a null Long rather than becoming zero, so longToDate receives null
            // rather than epoch zero.
            final Long _tmpCallDate;
            if (cursor.isNull(_cursorIndexOfCallDate)) {
                _tmpCallDate = null;
            } else {
                _tmpCallDate = cursor.getLong(_cursorIndexOfCallDate);
            }
            _item.callDate = ChatUtils.longToDate(_tmpCallDate);
            _item.duration = cursor.getLong(_cursorIndexOfDuration);
            _item.callType = cursor.getInt(_cursorIndexOfCallType);
            cursor.getFloat(_cursorIndexOfCallRate); // read but not stored
            // The flag is stored as an integer column and converted back through intToBoolean.
            _item.isVideoCall = ChatUtils.intToBoolean(cursor.getInt(_cursorIndexOfIsVideoCall));
            _result.add(_item);
        }
        return _result;
    }
}
