/*
 * Room row in burn_timers giving each target a selected timer index and its burn time in
 * milliseconds.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "burn_timers")
public class MelteTra {
    /**
     * Not generated: each target has at most one timer row.
     */
    @ColumnInfo(name = "target")
    @PrimaryKey(autoGenerate = false)
    public @NonNull
    String target;

    @ColumnInfo(name = "burn_timer_selection_index")
    public int melteTraSelectionIndex;

    @ColumnInfo(name = "burn_time_millis")
    public long burnTimeMillis;
}
