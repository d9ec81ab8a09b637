/*
 * Room DAO for LocationRequest rows, with only the inherited insert, update and delete operations.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.LocationRequest;

@Dao
public interface LocationRequestDao extends GenericDao<LocationRequest> {}
