/*
 * A Room DAO for the rate table that adds a read returning a raw Cursor over every row.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.RateEntry;

@Dao
public interface ItemDao3 extends GenericDao<RateEntry> {
    @Query("SELECT * FROM RATE_TABLE")
    Cursor getAllRates();
}
