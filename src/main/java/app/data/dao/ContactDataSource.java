/*
 * Supplies pages of contacts for a Room paging list. The superclass runs the given query in
 * LIMIT/OFFSET windows and passes each window's cursor to convertRows, which builds one Contact
 * per row by copying its columns into the entity's fields. The tables named at construction are
 * the ones watched for changes, and a change invalidates this source so that a fresh one has to be
 * created. Every column read below must be present in the query's result.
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

public class ContactDataSource extends LimitOffsetDataSource<Contact> {

    /**
     * Only db, query, inTransaction and tables are handed to the superclass; with inTransaction
     * set, it reads the row count and each page inside one transaction.
     */
    public ContactDataSource(DataSourceOwner owner, RoomDatabase db, RoomSQLiteQuery query,
                             boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }

    @Override
    public List<Contact> convertRows(Cursor cursor) {
        // Indexes are resolved once per cursor before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query's projection lacks any of these names, so a query
        // that selects only some columns fails here rather than mapping partial rows.
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfContactLookupKey = CursorUtil.getColumnIndexOrThrow(cursor, "lookup_key");
        final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
        final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(cursor, "photo_uri");
        final int _cursorIndexOfProcessedNumber = CursorUtil.getColumnIndexOrThrow(cursor, "processed_number");
        final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
        final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(cursor, "publicKey");
        final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(cursor, "seed");
        final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(cursor, "designation");
        final int _cursorIndexOfOfficeName = CursorUtil.getColumnIndexOrThrow(cursor, "officeName");
        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
        final int _cursorIndexOfIsSignedUp = CursorUtil.getColumnIndexOrThrow(cursor, "isSignedUp");
        final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(cursor, "profilePicture");
        final int _cursorIndexOfProfileHash = CursorUtil.getColumnIndexOrThrow(cursor, "profileHash");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
        final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
        final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
        // The capacity is the row count of this window, which is at most the page size the
        // superclass requested; an empty window yields an empty list.
        final List<Contact> _result = new ArrayList<Contact>(cursor.getCount());
        // The cursor starts before its first row, so each row is read once, in query order;
        // getString returns null for NULL columns, so any of the string fields may be null.
        while (cursor.moveToNext()) {
            final Contact _item;
            _item = new Contact();
            _item.number = cursor.getString(_cursorIndexOfNumber);
            _item.name = cursor.getString(_cursorIndexOfName);
            _item.lookupKey = cursor.getString(_cursorIndexOfContactLookupKey);
            _item.contactId = cursor.getString(_cursorIndexOfContactId);
            _item.photoUri = cursor.getString(_cursorIndexOfPhotoUri);
            _item.processedNumber = cursor.getString(_cursorIndexOfProcessedNumber);
            // The three flag columns are stored as integers and are converted to booleans through
            // ChatUtils.intToBoolean.
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isFavourite = ChatUtils.intToBoolean(_tmp);
            _item.publicKey = cursor.getString(_cursorIndexOfPublicKey);
            _item.seed = cursor.getString(_cursorIndexOfSeed);
            _item.designation = cursor.getString(_cursorIndexOfDesignation);
            _item.officeName = cursor.getString(_cursorIndexOfOfficeName);
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOfIsDeleted);
            _item.isDeleted = ChatUtils.intToBoolean(_tmp_1);
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfIsSignedUp);
            _item.isSignedUp = ChatUtils.intToBoolean(_tmp_2);
            _item.profilePicture = cursor.getString(_cursorIndexOfProfilePicture);
            _item.profileHash = cursor.getString(_cursorIndexOfProfileHash);
            _item.email = cursor.getString(_cursorIndexOfEmail);
            _item.phoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
            _item.sortOrder = cursor.getString(_cursorIndexOfSortOrder);
            _result.add(_item);
        }
        // The cursor is not closed here; the superclass that opened it closes it after conversion.
        return _result;
    }
}
