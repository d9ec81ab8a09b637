/*
 * Declares a Room DAO over RetryRecord whose operations all come from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.RetryRecord;

@Dao
public interface EntityDao extends GenericDao<RetryRecord> {
}
