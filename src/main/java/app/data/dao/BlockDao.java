/*
 * Room DAO for BlockEntry rows, with only the inherited insert, update and delete operations.
 */
package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.BlockEntry;

@Dao
public interface BlockDao extends GenericDao<BlockEntry> {}
