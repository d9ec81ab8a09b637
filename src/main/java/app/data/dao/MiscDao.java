/*
 * A Room DAO for group message eligibility rows that adds a query loading the whole table as a
 * list.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.GroupMessageEligible;

import java.util.List;

@Dao
public interface MiscDao extends GenericDao<GroupMessageEligible> {
    @Query("SELECT * from group_message_eligible_table")
    List<GroupMessageEligible> getAll();
}
