/*
 * Holds one message's fields as a mutable Parcelable value, so it can be written to a Parcel and
 * rebuilt from one. Instances come from the Builder or from a Parcel through CREATOR. The Builder
 * gathers values through its setters or its public fields and copies them in build. writeToParcel
 * and the Parcel constructor move the same fields in the same order, so any change to one must be
 * made in the other at the same position. Several getters are aliases that read one field under
 * another name, such as getContent for body and getMessageId for callerId.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBag implements Parcelable {
    /**
     * Android looks up this static field to rebuild a bag from a Parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray makes the typed arrays that Parcel needs
     * for arrays of bags.
     */
    public static final Creator<MessageBag> CREATOR = new Creator<MessageBag>() {
        public MessageBag[] newArray(int size) {
            return new MessageBag[size];
        }

        @Override
        public MessageBag createFromParcel(Parcel parcel) {
            return new MessageBag(parcel);
        }
    };

    /**
     * Both constructors overwrite this "1". A parcelled bag gets the written value. A built bag
     * gets builder.mode, which has no setter and stays null unless its public field is assigned.
     */
    public String mode = "1";
    /**
     * Tells an explicitly set type apart from the int default, so a type of 0 set through setType
     * still counts as set.
     */
    public boolean typeSet = false;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Many fields, such as mode, time, groupId, recipient, content and the quoted fields, have no
     * setter and are filled by assigning the public fields before build.
     */
    public static final class Builder {
        public long time;
        public int status;
        public boolean encrypted;
        public int type;
        public long timeout;
        public long updatedAt;
        public boolean deleted;
        public String number;
        public String name;
        public String title;
        public String body;
        public String extra;
        public boolean read;
        public String filePath;
        public String groupId;
        public String callerId;
        public String avatarUrl;
        public String mode;
        public boolean typeSet;
        public String recipient;
        public String content;
        public boolean outgoing;
        public String quotedText;
        public String quotedMessageId;
        public String quotedSender;
        public String metadata;
        public long editedTime;
        public int editCount;

        /**
         * Private, so builders come only from MessageBag.builder().
         */
        private Builder() {
        }

        /** The sender; empty for a message of one's own. */
        public Builder from(String from) {
            // Goes into name, which hasIdentity also checks.
            this.name = from;
            return this;
        }

        /**
         * Fills number, which isValid needs unless a groupId is set.
         */
        public Builder to(String number) {
            this.number = number;
            return this;
        }

        public Builder read(boolean read) {
            this.read = read;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /** The local file that an upload request sends. */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** The message's id. */
        public Builder callerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            // Marking typeSet here is what makes hasE2eType and isTypeSet report true, even when
            // the type passed is 0.
            this.typeSet = true;
            return this;
        }

        /**
         * Each call makes a new bag from the builder's values at that moment, so one builder can
         * yield several bags that share references to the same immutable strings.
         */
        public MessageBag build() {
            return new MessageBag(this);
        }
    }

    public String number;
    public String name;
    public String title;
    public String body;
    public String extra;
    public boolean read;
    public boolean encrypted;
    public int type;
    public String filePath;
    public String groupId;
    public String callerId;
    public String avatarUrl;
    public long time;
    public int status;
    /**
     * The -1 does not survive construction. The Parcel constructor reads the written value. The
     * builder constructor copies builder.timeout, which is 0 unless its public field is set, so a
     * fresh built bag has isExpired false.
     */
    public long timeout = -1L;
    public long updatedAt;
    public boolean deleted;
    public String quotedText;
    public String quotedMessageId;
    public String quotedSender;
    public String metadata;
    public long editedTime;
    public int editCount;

    /**
     * Reads in exactly the order writeToParcel writes. Booleans come back from single bytes, where
     * any non-zero byte means true.
     */
    public MessageBag(Parcel parcel) {
        this.number = parcel.readString();
        this.name = parcel.readString();
        this.title = parcel.readString();
        this.body = parcel.readString();
        this.extra = parcel.readString();
        this.read = parcel.readByte() != 0;
        this.encrypted = parcel.readByte() != 0;
        this.type = parcel.readInt();
        this.filePath = parcel.readString();
        this.groupId = parcel.readString();
        this.callerId = parcel.readString();
        this.avatarUrl = parcel.readString();
        this.time = parcel.readLong();
        this.status = parcel.readInt();
        this.mode = parcel.readString();
        this.typeSet = parcel.readByte() != 0;
        this.timeout = parcel.readLong();
        this.updatedAt = parcel.readLong();
        this.deleted = parcel.readByte() != 0;
        this.quotedText = parcel.readString();
        this.quotedMessageId = parcel.readString();
        this.quotedSender = parcel.readString();
        this.metadata = parcel.readString();
        this.editedTime = parcel.readLong();
        this.editCount = parcel.readInt();
    }

    private MessageBag(Builder builder) {
        this.number = builder.number;
        this.name = builder.name;
        this.title = builder.title;
        this.body = builder.body;
        this.extra = builder.extra;
        this.read = builder.read;
        this.encrypted = builder.encrypted;
        this.type = builder.type;
        this.filePath = builder.filePath;
        this.groupId = builder.groupId;
        this.callerId = builder.callerId;
        this.avatarUrl = builder.avatarUrl;
        this.time = builder.time;
        this.status = builder.status;
        this.mode = builder.mode;
        this.typeSet = builder.typeSet;
        this.timeout = builder.timeout;
        this.updatedAt = builder.updatedAt;
        this.deleted = builder.deleted;
        // recipient and content are the builder's other names for number and body
        if (this.number == null) this.number = builder.recipient;
        if (this.body == null) this.body = builder.content;
        this.quotedText = builder.quotedText;
        this.quotedMessageId = builder.quotedMessageId;
        this.quotedSender = builder.quotedSender;
        this.metadata = builder.metadata;
        this.editedTime = builder.editedTime;
        this.editCount = builder.editCount;
    }

    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    /**
     * Writes in the exact order the Parcel constructor reads, with each boolean as one byte, 1 or
     * 0. The flags argument is not consulted.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.number);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.body);
        parcel.writeString(this.extra);
        parcel.writeByte(this.read ? (byte) 1 : 0);
        parcel.writeByte(this.encrypted ? (byte) 1 : 0);
        parcel.writeInt(this.type);
        parcel.writeString(this.filePath);
        parcel.writeString(this.groupId);
        parcel.writeString(this.callerId);
        parcel.writeString(this.avatarUrl);
        parcel.writeLong(this.time);
        parcel.writeInt(this.status);
        parcel.writeString(this.mode);
        parcel.writeByte(this.typeSet ? (byte) 1 : 0);
        parcel.writeLong(this.timeout);
        parcel.writeLong(this.updatedAt);
        parcel.writeByte(this.deleted ? (byte) 1 : 0);
        parcel.writeString(this.quotedText);
        parcel.writeString(this.quotedMessageId);
        parcel.writeString(this.quotedSender);
        parcel.writeString(this.metadata);
        parcel.writeLong(this.editedTime);
        parcel.writeInt(this.editCount);
    }

    public boolean hasIdentity() {
        // TextUtils.isEmpty treats null and "" alike. A bag with number "" and name null has no
        // identity, while either field being non-empty is enough.
        return !TextUtils.isEmpty(this.number) || !TextUtils.isEmpty(this.name);
    }

    public boolean isTypeSet() {
        return typeSet;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isRead() {
        return read;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** A recipient, a number or a group, and a text or a file to send. */
    public boolean isValid() {
        // For example, number null, groupId "g1", body "" and filePath "/x" gives true. Number "5"
        // with both body and filePath null gives false.
        return (!TextUtils.isEmpty(number) || isGroup()) && (!TextUtils.isEmpty(body) || !TextUtils.isEmpty(filePath));
    }

    public boolean isGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    public String getContent() {
        // Reads body. A builder's content lands here only when body was left null.
        return body;
    }

    /** The message's id. */
    public String getMessageId() {
        return callerId;
    }

    public String getCaption() {
        return extra;
    }

    /** The end-to-end encryption type travels as the bag's type, set on purpose through setType. */
    public boolean hasE2eType() {
        return typeSet;
    }

    public int getE2eType() {
        return type;
    }

    /** The message's id and its flags, "id{{}}flag..."; the id alone when no flags were set. */
    public String getMetadata() {
        // An empty but non-null metadata is returned as it is and is not replaced by the id.
        return metadata != null ? metadata : callerId;
    }

    public String getQuotedText() {
        return quotedText;
    }

    public String getQuotedMessageId() {
        return quotedMessageId;
    }

    public String getQuotedSender() {
        return quotedSender;
    }

    public long getEditedText() {
        // Returns editedTime under this name, and the value is a long.
        return editedTime;
    }

    public int getEditData() {
        // Returns editCount.
        return editCount;
    }

    /** The time a future message goes out; 0 sends it now. */
    public long getScheduledTime() {
        // Reads the same time field that getTime returns.
        return time;
    }

    /** A message that burns after its timeout. */
    public boolean isExpired() {
        // No clock is compared. Any positive timeout makes this true, while the default -1 and a
        // built bag's 0 give false.
        return timeout > 0;
    }
}
