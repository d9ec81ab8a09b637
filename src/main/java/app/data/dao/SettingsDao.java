package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.DidEntity;

/**
 * Room DAO for DidEntity with only the operations from GenericDao.
 */
@Dao
public interface SettingsDao extends GenericDao<DidEntity> {

}
