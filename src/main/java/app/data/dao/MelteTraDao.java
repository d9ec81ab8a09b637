package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.MelteTra;

/**
 * Room DAO for MelteTra, the burn timer of each chat.
 */
@Dao
public interface MelteTraDao extends GenericDao<MelteTra> {
    @Query("SELECT * FROM burn_timers WHERE target=?")
    MelteTra findByTarget(String targetId);

    @Query("SELECT COUNT(*) FROM burn_timers WHERE target=?")
    LiveData<Boolean> observeExists(String targetId);
}
