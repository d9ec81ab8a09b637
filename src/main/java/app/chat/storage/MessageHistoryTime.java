/*
 * Maps the message_history_time_table Room table; the class declares no fields.
 */
package app.chat.storage;

import androidx.room.Entity;

@Entity(tableName = "message_history_time_table")
public class MessageHistoryTime {

}
