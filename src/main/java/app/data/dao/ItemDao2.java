package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.BlockEntry;

@Dao
public interface ItemDao2 extends GenericDao<BlockEntry> {}
