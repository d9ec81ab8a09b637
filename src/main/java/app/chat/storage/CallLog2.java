/*
 * Room entity for the log table, with one row per call entry holding the caller, the display name,
 * type codes, rate, video flag, date, duration, processed number and recording path. Instances
 * come either from the public no-argument constructor, which Room can use and which keeps the
 * field defaults, or from the private constructor fed by CallLogBuilder. Because the private
 * constructor copies every builder field as it is, the defaults declared here apply only to the
 * no-argument path.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "log")
public class CallLog2 extends BaseEntity {

    @PrimaryKey(autoGenerate = true)
    public @NonNull
    int id;

    public @NonNull
    String callerId = "";

    /**
     * The non-empty default gives a row a display name even when the caller never sets one.
     */
    public @NonNull
    String name = "Acme";

    @ColumnInfo(name = "type")
    public int logType;

    @ColumnInfo(name = "call_type")
    public int callType;

    @ColumnInfo(name = "call_rate")
    public double callRate;

    @ColumnInfo(name = "is_video_call")
    public boolean isVideoCall;

    /**
     * Defaults to the moment the object is constructed, not the moment it is inserted.
     */
    @ColumnInfo(name = "date")
    public @NonNull
    Date date = new Date(System.currentTimeMillis());

    @ColumnInfo(name = "duration")
    public int duration = 0;

    @ColumnInfo(name = "processed_number")
    public String processedNumber;

    @ColumnInfo(name = "record_file_path")
    public String recordFilePath;

    public CallLog2() {
    }

    /**
     * Every field is copied as it is, so builder values such as a null date or null name replace
     * the defaults above.
     */
    private CallLog2(CallLogBuilder builder) {
        id = builder.id;
        callerId = builder.callerId;
        name = builder.name;
        logType = builder.logType;
        callType = builder.callType;
        callRate = builder.callRate;
        isVideoCall = builder.isVideoCall;
        date = builder.date;
        duration = builder.duration;
        processedNumber = builder.processedNumber;
        recordFilePath = builder.recordFilePath;
    }

    /**
     * Mutable holder whose public fields the private CallLog2 constructor reads one by one.
     */
    public static final class CallLogBuilder {
        public int id;
        public String callerId;
        public String name;
        public int logType;
        public int callType;
        public double callRate;
        public boolean isVideoCall;
        public Date date;
        public int duration;
        public String processedNumber;
        public String recordFilePath;

        private CallLogBuilder() {
        }
    }
}
