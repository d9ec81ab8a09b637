package app.data.dao;

import androidx.room.Dao;

import app.chat.storage.CustomNotificationParam;

/**
 * No extra queries; inherits the generic operations for CustomNotificationParam.
 */
@Dao
public interface ChannelDao extends GenericDao<CustomNotificationParam> {
}
