/*
 * Room row in message_status_table recording delivery and seen times for one callerId and number
 * pair, which together form the key. Instances come from Room through the public no-argument
 * constructor or from the Builder, whose build() copies all five of its fields through the private
 * constructor.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "message_status_table", primaryKeys = {"callerid", "number"})
public class MessageStatus2 {

    public MessageStatus2() {

    }

    private MessageStatus2(Builder builder) {
        id = builder.id;
        callerId = builder.callerId;
        number = builder.number;
        deliveryTime = builder.deliveryTime;
        seenTime = builder.seenTime;
    }

    // id is a plain column and not part of the composite key.
    public int id;

    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "defaultCallerId";

    @NonNull
    public String number = "";

    @ColumnInfo(name = "delivery_time")
    public long deliveryTime = 0;

    @ColumnInfo(name = "seen_time")
    public long seenTime = 0;

    public static final class Builder {
        private int id;
        /**
         * Builder fields start as null or 0 and build() copies them all, so callerId and number
         * must be set or the entity's non-null defaults are replaced by null.
         */
        private String callerId;

        private String number;
        private long deliveryTime ;
        private long seenTime ;

        public Builder(){

        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setDeliveryTime(long deliveryTime) {
            this.deliveryTime = deliveryTime;
            return this;
        }
        public Builder setSeenTime(long seenTime) {
            this.seenTime = seenTime;
            return this;
        }

        public MessageStatus2 build() {
            return new MessageStatus2(this);
        }
    }
}
