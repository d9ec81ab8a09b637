/*
 * Room DAO for SubscribedPackage that adds nothing beyond GenericDao's operations.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.SubscribedPackage;

@Dao
public interface InsertableDao extends GenericDao<SubscribedPackage> {

}
