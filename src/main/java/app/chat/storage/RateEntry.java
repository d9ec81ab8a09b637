/*
 * Room row in rate_table pairing a prefix and destination with a call rate, all non-null strings
 * that default to empty.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "rate_table")
public class RateEntry {

    /**
     * Room assigns the id on insert because autoGenerate is true, treating 0 as unset.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @NonNull
    public String prefix = "";
    @NonNull
    public String destination = "";
    @NonNull
    @ColumnInfo(name = "call_rate")
    public String callRate = "";
}
