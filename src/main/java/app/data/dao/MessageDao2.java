package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.LocationRequest;

/**
 * Room DAO for LocationRequest; every operation comes from GenericDao.
 */
@Dao
public interface MessageDao2 extends GenericDao<LocationRequest> {}
