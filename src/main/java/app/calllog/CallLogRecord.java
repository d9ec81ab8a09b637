/*
 * Call log row as read from the database. The annotated fields map to columns with different
 * names.
 */
package app.calllog;

import androidx.room.ColumnInfo;

import java.util.Date;

public class CallLogRecord {
    public String callerName;
    public String callId;
    public long duration;
    public String photoUri;
    public Date callDate;


    @ColumnInfo(name = "is_video_call")
    public boolean isVideoCall;
    /**
     * Stored in the column type, separate from callType, which is stored in call_type.
     */
    @ColumnInfo(name = "type")
    public int callKind;
    @ColumnInfo(name = "call_type")
    public int callType;
}
