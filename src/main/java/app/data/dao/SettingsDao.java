/*
 * Declares a Room query that returns a raw Cursor over every row of did_table. The caller must
 * close that cursor.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.DidEntity;

/**
 * Room DAO for DidEntity.
 */
@Dao
public interface SettingsDao extends GenericDao<DidEntity> {
    @Query("SELECT * from did_table")
    Cursor queryAll();
}
