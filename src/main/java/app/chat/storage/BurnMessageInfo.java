/*
 * Room row in burn_message_info holding per-number burn settings: message type, caller id, entry
 * type, burn time, timer index and entry time.
 */
package app.chat.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "burn_message_info")
public class BurnMessageInfo {
    /**
     * The key is not generated, so the caller sets number, and each number has at most one row.
     */
    @ColumnInfo(name = "number")
    @PrimaryKey(autoGenerate = false)
    public @NotNull
    String number;

    @ColumnInfo(name = "messagetype")
    public int messageType;

    @ColumnInfo(name = "callerid")
    public String callerId;

    @ColumnInfo(name = "entry_type")
    public int entryType;

    @ColumnInfo(name = "burn_time")
    public int burnTime;

    /**
     * The Java name differs from its column; SQL queries must use burn_timer_index.
     */
    @ColumnInfo(name = "burn_timer_index")
    public int melteTraIndex;

    @ColumnInfo(name = "burn_entry_time")
    public long burnEntryTime;
}
