/*
 * Room DAO for GroupTable rows; all operations come from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.GroupTable;

@Dao
public interface GroupTableDao extends GenericDao<GroupTable>{

}
