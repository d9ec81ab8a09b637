/*
 * Room DAO for Message2 that adds nothing beyond GenericDao's operations.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.Message2;

@Dao
public interface MessageDao3 extends GenericDao<Message2> {

}
