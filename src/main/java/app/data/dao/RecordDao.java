package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.Reaction;

/**
 * Room DAO for Reaction. All operations come from GenericDao.
 */
@Dao
public interface RecordDao extends GenericDao<Reaction> {

}
