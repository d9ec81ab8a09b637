/*
 * Maps the multipartmessages Room table; the class declares no fields.
 */
package app.chat.storage;

import androidx.room.Entity;

@Entity(tableName = "multipartmessages")
public class MultipartMessage {

}
