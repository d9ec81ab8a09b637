/*
 * Room row for a forward target. The selection flag lives only in memory and is never stored.
 */
package app.chat.forward;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

public class ForwardItem {
    @ColumnInfo(name = "phone_number")
    public String phoneNumber;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "groupid")
    public String groupId;

    @Ignore
    public boolean selected = false;

}
