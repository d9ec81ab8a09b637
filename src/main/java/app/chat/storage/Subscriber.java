/*
 * Room entity for subscribers, keyed by subscriberId, with name, lookup key, presence state and
 * note, image hash, last online time, favourite flag and key material. Instances come from the
 * no-argument constructor or from newBuilder() and build(), and the two paths differ in defaults.
 * The builder starts name, buddyPublicKey and buddySeed as empty strings while the entity leaves
 * them null, and build() copies every builder field over the entity's own.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "subscriber")
public class Subscriber {
    /**
     * A plain column, not the key.
     */
    public int id;

    /**
     * Primary key: each subscriber id has at most one row.
     */
    @NonNull
    @PrimaryKey
    public String subscriberId = "";

    public String name;

    @Nullable
    @ColumnInfo(name = "lookup_key")
    public String lookupKey = "";

    /**
     * Both paths start presence at 4 until a real state is stored.
     */
    @Nullable
    @ColumnInfo(name = "presencestate")
    public int presenceState = 4;

    @Nullable
    @ColumnInfo(name = "presencenote")
    public String presenceNote = "";

    @Nullable
    @ColumnInfo(name = "subscriberimagehash")
    public String subscriberImageHash;

    /**
     * Defaults to the epoch, 0 milliseconds, so a subscriber never seen online sorts earliest.
     */
    @Nullable
    @ColumnInfo(name = "last_online_time")
    public Date lastOnlineTime = new Date(0);

    @Nullable
    @ColumnInfo(name = "isfavourite")
    public boolean isFavourite = false;

    @Nullable
    @ColumnInfo(name = "buddy_public_key")
    public String buddyPublicKey;

    @Nullable
    @ColumnInfo(name = "buddy_seed")
    public String buddySeed;

    public Subscriber() {
    }

    /**
     * Builder path; the builder's constructor is private.
     */
    public static SubscriberBuilder newBuilder() {
        return new SubscriberBuilder();
    }

    /**
     * Copies all eleven fields, so builder defaults such as empty strings replace the entity's
     * nulls.
     */
    private Subscriber(SubscriberBuilder builder) {
        id = builder.id;
        subscriberId = builder.subscriberId;
        name = builder.name;
        lookupKey = builder.lookupKey;
        presenceState = builder.presenceState;
        presenceNote = builder.presenceNote;
        subscriberImageHash = builder.subscriberImageHash;
        lastOnlineTime = builder.lastOnlineTime;
        isFavourite = builder.isFavourite;
        buddyPublicKey = builder.buddyPublicKey;
        buddySeed = builder.buddySeed;
    }

    /**
     * Defaults mirror the entity's, except that the text fields begin empty instead of null.
     */
    public static final class SubscriberBuilder {
        public int id;
        public String subscriberId = "";
        public String name = "";
        public String lookupKey = "";
        public int presenceState = 4;
        public String presenceNote = "";
        public String subscriberImageHash;
        public Date lastOnlineTime = new Date(0);
        public boolean isFavourite = false;
        public String buddyPublicKey = "";
        public String buddySeed = "";

        private SubscriberBuilder() {
        }

        /**
         * Each call makes a new subscriber from the builder's current values.
         */
        public Subscriber build() {
            return new Subscriber(this);
        }
    }
}
