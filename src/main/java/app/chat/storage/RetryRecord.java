/*
 * Room entity for retry records, keyed by caller id, with number, exact retry date, retry time,
 * retry count and type. RetryRecordBuilder gathers values through chainable setters, and build()
 * passes them to the private constructor, which copies six fields. retryId has no builder field,
 * so entities made either way keep its default "temp" until it is assigned directly.
 */
package app.chat.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "retry")
public class RetryRecord {
    /**
     * Not set by the builder path, so built records always carry the default here.
     */
    @ColumnInfo(name = "id")
    public String retryId = "temp";

    /**
     * Not generated: each caller id has at most one retry row, so a new record for the same caller
     * collides with the stored one.
     */
    @NotNull
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "callerid")
    public String callerId;

    @ColumnInfo(name = "number")
    public String number;

    @ColumnInfo(name = "exact_retry_time")
    public Date exactRetryTime;

    @ColumnInfo(name = "retry_time")
    public int retryTime;

    @ColumnInfo(name = "retry_count")
    public int retryCount;

    @ColumnInfo(name = "type")
    public int type;

    public RetryRecord() {
    }

    /**
     * Copies six builder fields; retryId keeps its field initialiser.
     */
    private RetryRecord(RetryRecordBuilder builder) {
        callerId = builder.callerId;
        number = builder.number;
        exactRetryTime = builder.exactRetryTime;
        retryTime = builder.retryTime;
        retryCount = builder.retryCount;
        type = builder.type;
    }

    public static final class RetryRecordBuilder {
        public String callerId;
        public String number;
        public Date exactRetryTime;
        public int retryTime;
        public int retryCount;
        public int type;

        /**
         * Public constructor; fields start at null or 0 until a setter runs.
         */
        public RetryRecordBuilder() {
        }

        /**
         * Each setter returns the builder, so calls chain up to build().
         */
        public RetryRecordBuilder setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public RetryRecordBuilder setNumber(String number) {
            this.number = number;
            return this;
        }

        public RetryRecordBuilder setExactRetryTime(Date exactRetryTime) {
            this.exactRetryTime = exactRetryTime;
            return this;
        }

        /**
         * An int kept apart from exactRetryTime; the builder does not relate the two.
         */
        public RetryRecordBuilder setRetryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public RetryRecordBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RetryRecordBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call makes a new record from the builder's current values.
         */
        public RetryRecord build() {
            return new RetryRecord(this);
        }
    }
}
