package com.elvalio.itelmobiledialer.appDatabase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row per processed number. Device contacts come in through the Builder, organisation contacts
 * from the server are completed by prepare() before they are stored. A contact travels to the
 * details screen as a Parcelable.
 */
@Entity(tableName = "contacts")
public class Contact implements Parcelable {

    @NonNull
    public String number = "";

    public String name;

    @NonNull
    @ColumnInfo(name = "lookup_key")
    public String lookupKey = "";

    @NonNull
    @ColumnInfo(name = "contact_id")
    public String contactId = "";

    @ColumnInfo(name = "photo_uri")
    public String photoUri;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "processed_number")
    public String processedNumber = "";

    @ColumnInfo(name = "is_favourite")
    public boolean isFavourite;

    public String publicKey;

    public String seed;

    public String designation;

    public String officeName;

    public boolean isDeleted;

    public boolean isSignedUp;

    public String profilePicture;

    public String profileHash;

    public String email;

    public String phoneNumber;

    public String sortOrder;

    public Contact() {
    }

    public static Builder builder() {
        return new Builder();
    }

    private Contact(Builder builder) {
        contactId = builder.contactId;
        isFavourite = builder.starred;
        lookupKey = builder.lookupKey;
        name = builder.name;
        number = builder.number;
        phoneNumber = builder.phoneNumber != null ? builder.phoneNumber : builder.number;
        photoUri = builder.thumbnailPath;
        processedNumber = builder.normalizedNumber;
        officeName = builder.officeName;
        designation = builder.designation;
        email = builder.email;
        profilePicture = builder.profilePicture;
        profileHash = builder.profileHash;
    }

    /**
     * Fills the required columns a contact from the server leaves empty: the processed number is
     * the number's digits, and the phone number, lookup key and contact id fall back to it.
     */
    public void prepare() {
        if (number == null) {
            number = phoneNumber == null ? "" : phoneNumber;
        }
        if (processedNumber == null || processedNumber.isEmpty()) {
            processedNumber = number.replaceAll("\\D", "");
        }
        if (phoneNumber == null) {
            phoneNumber = number;
        }
        if (lookupKey == null) {
            lookupKey = processedNumber;
        }
        if (contactId == null) {
            contactId = processedNumber;
        }
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            Contact contact = new Contact();
            contact.number = in.readString();
            contact.name = in.readString();
            contact.lookupKey = in.readString();
            contact.contactId = in.readString();
            contact.photoUri = in.readString();
            contact.processedNumber = in.readString();
            contact.isFavourite = in.readInt() != 0;
            contact.publicKey = in.readString();
            contact.seed = in.readString();
            contact.designation = in.readString();
            contact.officeName = in.readString();
            contact.isDeleted = in.readInt() != 0;
            contact.isSignedUp = in.readInt() != 0;
            contact.profilePicture = in.readString();
            contact.profileHash = in.readString();
            contact.email = in.readString();
            contact.phoneNumber = in.readString();
            contact.sortOrder = in.readString();
            return contact;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(lookupKey);
        dest.writeString(contactId);
        dest.writeString(photoUri);
        dest.writeString(processedNumber);
        dest.writeInt(isFavourite ? 1 : 0);
        dest.writeString(publicKey);
        dest.writeString(seed);
        dest.writeString(designation);
        dest.writeString(officeName);
        dest.writeInt(isDeleted ? 1 : 0);
        dest.writeInt(isSignedUp ? 1 : 0);
        dest.writeString(profilePicture);
        dest.writeString(profileHash);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(sortOrder);
    }

    public static final class Builder {
        public String contactId;
        public boolean starred;
        public String lookupKey;
        public String name;
        public String number;
        public String thumbnailPath;
        public String normalizedNumber;
        public String officeName;
        public String phoneNumber;
        public String designation;
        public String email;
        /** The organogram's PIN, which is also the contact's number. */
        public String pin;
        public String profilePicture;
        public String profileHash;

        private Builder() {
        }

        public Contact build() {
            return new Contact(this);
        }
    }
}
