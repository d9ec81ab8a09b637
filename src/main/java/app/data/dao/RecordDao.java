/*
 * Room DAO whose added query lists one ocid's reactions, newest reaction_time first; other
 * operations come from GenericDao.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.Reaction;

import java.util.List;

/**
 * Room DAO for Reaction.
 */
@Dao
public interface RecordDao extends GenericDao<Reaction> {
    @Query("SELECT * FROM REACTION WHERE ocid=? order by reaction_time desc")
    List<Reaction> getReactionsByOcid(String ocid);
}
