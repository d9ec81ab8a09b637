/*
 * Room DAO for CallLog2 rows, inheriting every operation from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.CallLog2;

@Dao
public interface CallLogDao3 extends GenericDao<CallLog2>{
}
