/*
 * Room DAO adding one query to GenericDao: all hidden_message rows, in no specified order.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.HiddenMessage;

import java.util.List;

/**
 * Room DAO for HiddenMessage.
 */
@Dao
public interface NumberDao extends GenericDao<HiddenMessage> {
    @Query("SELECT * FROM hidden_message")
    List<HiddenMessage> getAll();
}
