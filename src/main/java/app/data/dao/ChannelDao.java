/*
 * Room queries on CUSTOM_NOTIFICATION_PARAM keyed by target, in addition to what GenericDao
 * declares.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.chat.storage.CustomNotificationParam;

/**
 * Room DAO for CustomNotificationParam, the notification settings of one target each.
 */
@Dao
public interface ChannelDao extends GenericDao<CustomNotificationParam> {
    /**
     * Room maps the COUNT result to a boolean, so one or more matching rows give true and none
     * gives false.
     */
    @Query("SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?")
    boolean exists(String target);

    @Query("SELECT COUNT(*) FROM CUSTOM_NOTIFICATION_PARAM WHERE target=? AND custom_notification_enable=1")
    boolean isCustomNotificationEnabled(String target);

    @Query("SELECT * FROM CUSTOM_NOTIFICATION_PARAM WHERE target=?")
    CustomNotificationParam findByTarget(String target);
}
