/*
 * Pages Contact rows out of a Room query through LimitOffsetDataSource, which adds LIMIT and
 * OFFSET and hands each page's cursor to convertRows. That method looks up eighteen column indexes
 * once per page, then copies each row into a new Contact. The three integer flag columns are
 * turned into booleans through ChatUtils.intToBoolean. The constructor neither passes on nor
 * stores its marker argument.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactListPagingSource extends LimitOffsetDataSource<Contact> {
    /**
     * z is the superclass's in-transaction flag and strArr lists the tables whose changes
     * invalidate the source; both are forwarded unchanged.
     */
    public ContactListPagingSource(ContactListMarker contactListMarker, RoomDatabase roomDatabase, RoomSQLiteQuery roomSQLiteQuery, boolean z, String... strArr) {
        super(roomDatabase, roomSQLiteQuery, z, strArr);
    }

    @Override
    public List<Contact> convertRows(Cursor cursor) {
        // Each lookup throws when its column is absent, so the paged query must select all
        // eighteen names, including camelCase ones such as publicKey and sortOrder.
        int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "lookup_key");
        int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
        int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "photo_uri");
        int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "processed_number");
        int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
        int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "publicKey");
        int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "seed");
        int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "designation");
        int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "officeName");
        int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
        int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "isSignedUp");
        int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "profilePicture");
        int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "profileHash");
        int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "email");
        int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
        int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
        // The list is sized to the page's row count; an empty cursor yields an empty list without
        // entering the loop.
        ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            // Columns and fields are paired only through these index variables, so adding a column
            // means adding both a lookup above and an assignment here.
            contact.number = cursor.getString(columnIndexOrThrow);
            contact.name = cursor.getString(columnIndexOrThrow2);
            contact.lookupKey = cursor.getString(columnIndexOrThrow3);
            contact.contactId = cursor.getString(columnIndexOrThrow4);
            contact.photoUri = cursor.getString(columnIndexOrThrow5);
            contact.processedNumber = cursor.getString(columnIndexOrThrow6);
            // is_favourite, isDeleted and isSignedUp are stored as integers and converted with
            // ChatUtils.intToBoolean. Every other column is copied as a string, including
            // contact_id and sortOrder.
            contact.isFavourite = ChatUtils.intToBoolean(cursor.getInt(columnIndexOrThrow7));
            contact.publicKey = cursor.getString(columnIndexOrThrow8);
            contact.seed = cursor.getString(columnIndexOrThrow9);
            contact.designation = cursor.getString(columnIndexOrThrow10);
            contact.officeName = cursor.getString(columnIndexOrThrow11);
            contact.isDeleted = ChatUtils.intToBoolean(cursor.getInt(columnIndexOrThrow12));
            contact.isSignedUp = ChatUtils.intToBoolean(cursor.getInt(columnIndexOrThrow13));
            contact.profilePicture = cursor.getString(columnIndexOrThrow14);
            contact.profileHash = cursor.getString(columnIndexOrThrow15);
            contact.email = cursor.getString(columnIndexOrThrow16);
            contact.phoneNumber = cursor.getString(columnIndexOrThrow17);
            contact.sortOrder = cursor.getString(columnIndexOrThrow18);
            arrayList.add(contact);
        }
        return arrayList;
    }
}
