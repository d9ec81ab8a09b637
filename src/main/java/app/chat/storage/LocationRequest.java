/*
 * Room row giving one caller id the time at which its location request expires.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

import app.database.AppConstants;

@Entity(tableName = "location_request_table")
public class LocationRequest {
    /**
     * A plain column, not the key; callerId identifies the row.
     */
    public int id;
    @PrimaryKey
    public @NonNull
    String callerId = "";

    /**
     * Defaults to AppConstants.createdAt until a real expiry is set.
     */
    @ColumnInfo(name = "location_request_expire_time")
    public Date expireTime = AppConstants.createdAt;
}
