/*
 * Room data access interface for TopupLog rows; all operations come from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.TopupLog;

@Dao
public interface ItemDao extends GenericDao<TopupLog> {


}
