package app.dashboard.frequent;

import androidx.room.ColumnInfo;

/**
 * Row shape for a frequent-chat query result; the column names must match the columns that query
 * selects.
 */
public class FrequentEntry {
    @ColumnInfo(name = "groupid")
    public String groupId;

    @ColumnInfo(name = "notification")
    public int notification;

    @ColumnInfo(name = "groupname")
    public String groupName;

    @ColumnInfo(name = "number")
    public String number;
}
