/*
 * Turns each page of rows fetched by Room's limit-offset paging source into ForwardItem objects
 * that carry a name, phone number and group id. The constructor passes the database, query,
 * transaction flag and observed tables to LimitOffsetDataSource, which runs the query one window
 * at a time and calls convertRows on each window's cursor.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.chat.forward.ForwardItem;

import java.util.ArrayList;
import java.util.List;

public class ContactRowSource extends LimitOffsetDataSource<ForwardItem> {
  public ContactRowSource(ContactSourceFactory factory, RoomDatabase __db,
      RoomSQLiteQuery __query, boolean inTransaction, String... tables) {
    super(__db, __query, inTransaction, tables);
  }

  @Override
  public List<ForwardItem> convertRows(Cursor cursor) {
    // Column positions are looked up by name once, before the loop. A result that lacks any of the
    // three columns throws here instead of returning a partial list.
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupid");
    final List<ForwardItem> _result = new ArrayList<ForwardItem>(cursor.getCount());
    // Rows are read in cursor order, one item per row, and a string column holding NULL gives a
    // null field.
    while (cursor.moveToNext()) {
      final ForwardItem _item;
      _item = new ForwardItem();
      final String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _item.name = _tmpName;
      final String _tmpPhoneNumber;
      _tmpPhoneNumber = cursor.getString(_cursorIndexOfPhoneNumber);
      _item.phoneNumber = _tmpPhoneNumber;
      final String _tmpGroupId;
      _tmpGroupId = cursor.getString(_cursorIndexOfGroupId);
      _item.groupId = _tmpGroupId;
      _result.add(_item);
    }
    return _result;
  }
}
