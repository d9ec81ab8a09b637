/*
 * Room entity storing notification settings per target: an enable flag, ring tones and vibration
 * values for calls and messages, the popup flag and a notification id. Rows are made through the
 * no-argument constructor or through newBuilder(), the chainable setters and build(), which copies
 * the builder's fields into a new entity. The two paths start from different defaults, because the
 * builder's target begins as null while the entity's begins as "default".
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "custom_notification_param")
public class CustomNotificationParam {

    /**
     * Primary key: each target has at most one row, and a row built through the no-argument
     * constructor without changes uses the literal key "default".
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "target")
    public String target = "default";

    /**
     * New settings start enabled; the other flags and the vibration values start at false or 0.
     */
    @ColumnInfo(name = "custom_notification_enable")
    public boolean customNotificationEnable = true;

    @ColumnInfo(name = "call_ring_tone")
    public String callRingTone;

    @ColumnInfo(name = "call_vibration")
    public int callVibration;

    @ColumnInfo(name = "popup_notification")
    public boolean popupNotification;

    @ColumnInfo(name = "message_ring_tone")
    public String messageRingTone;

    @ColumnInfo(name = "message_vibration")
    public int messageVibration;

    @ColumnInfo(name = "notification_id")
    public String notificationId;

    public CustomNotificationParam() {
    }

    /**
     * Entry point for the builder path; the builder's constructor is private.
     */
    public static CustomNotificationParamBuilder newBuilder() {
        return new CustomNotificationParamBuilder();
    }

    /**
     * Copies all eight builder fields, so a target the builder never set arrives here as null.
     */
    private CustomNotificationParam(CustomNotificationParamBuilder builder) {
        target = builder.target;
        customNotificationEnable = builder.customNotificationEnable;
        callRingTone = builder.callRingTone;
        callVibration = builder.callVibration;
        popupNotification = builder.popupNotification;
        messageRingTone = builder.messageRingTone;
        messageVibration = builder.messageVibration;
        notificationId = builder.notificationId;
    }

    public static final class CustomNotificationParamBuilder {
        public String target;
        /**
         * Matches the entity's default, so building without touching this flag keeps custom
         * notifications on.
         */
        public boolean customNotificationEnable = true;
        public String callRingTone;
        public int callVibration;
        public boolean popupNotification;
        public String messageRingTone;
        public int messageVibration;
        public String notificationId;

        private CustomNotificationParamBuilder() {
        }

        /**
         * Returns the builder itself so calls can be chained, as with setNotificationId.
         */
        public CustomNotificationParamBuilder setTarget(String val) {
            target = val;
            return this;
        }

        public CustomNotificationParamBuilder setNotificationId(String val) {
            notificationId = val;
            return this;
        }

        /**
         * Each call makes a new entity, so one builder can produce several rows that share its
         * current values.
         */
        public CustomNotificationParam build() {
            return new CustomNotificationParam(this);
        }
    }
}
