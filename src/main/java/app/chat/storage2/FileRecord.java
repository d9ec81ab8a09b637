/*
 * Maps a stored file row's MIME type and path columns; size is ignored by Room and set by
 * StorageItem.
 */
package app.chat.storage2;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

public class FileRecord {
  @ColumnInfo(name = "mime_type")
  public MimeType mimeType;

  @Ignore
  public long size = 0;

  @ColumnInfo(name = "filepath")
  public String filePath;
}
