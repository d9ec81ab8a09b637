/*
 * Room data access interface for MessageStatus2 rows; all operations come from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.MessageStatus2;

@Dao
public interface MessageStatusDao extends GenericDao<MessageStatus2> {


}
