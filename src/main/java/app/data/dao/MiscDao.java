package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.GroupMessageEligible;

@Dao
public interface MiscDao extends GenericDao<GroupMessageEligible> {

}
