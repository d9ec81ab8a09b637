package app.contacts.list;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.Objects;

/**
 * One row of a contact list or the contact picker: a contact's number with what the list shows.
 */
public class ContactInfo {

    public String id;
    public String name;
    public String number;
    public String phoneNumber;
    public String contactId;
    public String roomNo;
    public String imageUrl;
    public boolean blocked;
    public boolean favorite;
    public boolean signedUp;
    public boolean showInitial;

    public static ContactInfo fromContact(Contact contact, boolean showInitial) {
        ContactInfo info = new ContactInfo();
        info.number = contact.number;
        info.phoneNumber = TextUtils.isEmpty(contact.phoneNumber) ? contact.number : contact.phoneNumber;
        info.id = info.number;
        info.name = TextUtils.isEmpty(contact.name) ? info.phoneNumber : contact.name;
        info.contactId = contact.contactId;
        info.showInitial = showInitial;
        return info;
    }

    /**
     * Reads a row of the contacts table, with a blocked column (1 when the number is in the block
     * table).
     */
    public static ContactInfo fromCursor(Cursor cursor) {
        ContactInfo info = new ContactInfo();
        info.number = cursor.getString(cursor.getColumnIndexOrThrow("processed_number"));
        info.phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
        info.id = info.number;
        info.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        if (TextUtils.isEmpty(info.name)) {
            info.name = info.phoneNumber;
        }
        info.contactId = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
        info.roomNo = cursor.getString(cursor.getColumnIndexOrThrow("officeName"));
        info.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("photo_uri"));
        info.favorite = cursor.getInt(cursor.getColumnIndexOrThrow("is_favourite")) == 1;
        info.signedUp = cursor.getInt(cursor.getColumnIndexOrThrow("isSignedUp")) == 1;
        info.blocked = cursor.getInt(cursor.getColumnIndexOrThrow("blocked")) == 1;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactInfo && Objects.equals(number, ((ContactInfo) o).number);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number);
    }
}
