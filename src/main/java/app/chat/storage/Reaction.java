/*
 * One row per stored reaction, giving the sender, reaction time and reaction index for a message.
 * Message2.fromMessageEntry inserts rows, looks them up by ocid, and compares reactionTime to keep
 * the newest reaction per sender.
 */
package app.chat.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "reaction")
public class Reaction {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    /**
     * Holds the qcid of the message reacted to, as fromMessageEntry fills it.
     */
    @ColumnInfo(name = "ocid")
    public String ocid;

    @ColumnInfo(name = "sender")
    public String sender;

    @ColumnInfo(name = "reaction_time")
    public long reactionTime;

    @ColumnInfo(name = "reaction_index")
    public int reactionIndex;

}
