package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.SubscriberLookup;

/**
 * Room DAO for SubscriberLookup: which contact lookup keys belong to app users.
 */
@Dao
public interface SubscriberLookupDao extends GenericDao<SubscriberLookup> {
    @Query("SELECT COUNT(*) FROM SUBSCRIBER_LOOKUP_TABLE WHERE lookup_key=?")
    boolean existsByLookupKey(String lookupKey);
}
