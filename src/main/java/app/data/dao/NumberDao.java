package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.HiddenMessage;

/**
 * Room DAO for HiddenMessage that inherits all of its operations from GenericDao.
 */
@Dao
public interface NumberDao extends GenericDao<HiddenMessage> {

}
