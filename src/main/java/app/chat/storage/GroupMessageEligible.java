/*
 * Room row holding a message count for a caller id and an optional group id, keyed by an int id.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "group_message_eligible_table")
public class GroupMessageEligible {

    @PrimaryKey
    public int id;

    @NonNull
    @ColumnInfo(name = "callerid")
    public String callerId = "";

    @ColumnInfo(name = "groupid")
    public String groupId = null;

    public int messageCount = 0;


}
