package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.RateEntry;

@Dao
public interface ItemDao3 extends GenericDao<RateEntry> {}
