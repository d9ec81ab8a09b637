/*
 * Room DAO for BurnMessageInfo that adds nothing beyond GenericDao's operations.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.BurnMessageInfo;

@Dao
public interface BurnMessageDao extends GenericDao<BurnMessageInfo> {

}
