/*
 * Room row marking a chat, by number or group id, as hidden, with an encryption flag, a pin code
 * and a group-chat flag.
 */
package app.chat.storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "hidden_message")
public class HiddenMessage {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;

    @ColumnInfo(name = "number")
    public String number;

    @ColumnInfo(name = "groupid")
    public String groupId;

    @ColumnInfo(name = "is_encrypted")
    public boolean isEncrypted;

    @ColumnInfo(name = "pin_code")
    public String pinCode;

    @ColumnInfo(name = "is_group_chat")
    public boolean isGroupChat;
}
