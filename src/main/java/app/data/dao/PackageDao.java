/*
 * Room DAO for Subscriber that adds nothing to GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.Subscriber;

@Dao
public interface PackageDao extends GenericDao<Subscriber> {
}
