package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index allows only one row per lookup_key; SQLite still allows several rows whose
 * lookup_key is null.
 */
@Entity(tableName = "subscriber_lookup_table", indices = {@Index(value = "lookup_key", unique = true)})
public class SubscriberLookup {

    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;

    @NonNull
    public String subscriberId = "";

    @ColumnInfo(name = "lookup_key")
    public String lookupKey;

    public SubscriberLookup() {
    }

    private SubscriberLookup(SubscriberLookupBuilder builder) {
        subscriberId = builder.subscriberId;
        lookupKey = builder.lookupKey;
    }

    public static final class SubscriberLookupBuilder {
        public String subscriberId;
        public String lookupKey;

        /**
         * Both values are required up front; there are no setters.
         */
        public SubscriberLookupBuilder(String subscriberId, String lookupKey) {
            this.subscriberId = subscriberId;
            this.lookupKey = lookupKey;
        }

        public SubscriberLookup build() {
            return new SubscriberLookup(this);
        }
    }
}
