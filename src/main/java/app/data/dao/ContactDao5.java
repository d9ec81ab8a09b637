package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.MelteTra;

/**
 * No extra queries; inherits the generic operations for MelteTra.
 */
@Dao
public interface ContactDao5 extends GenericDao<MelteTra> {
}
