/*
 * Room row in the block table, keyed by blockedNumber, whose blockState defaults to 1 when it is
 * not set.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "block")
public class BlockEntry {
    @PrimaryKey(autoGenerate = false)
    public @NonNull
    String blockedNumber = "";
    public int blockState = 1;
}
