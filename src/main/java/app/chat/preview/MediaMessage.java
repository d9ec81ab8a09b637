/*
 * Row shape for media message queries: Room maps the columns deliverystatus, mime_type, filepath
 * and callerid onto these four fields.
 */
package app.chat.preview;

import androidx.room.ColumnInfo;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

public class MediaMessage {

    @ColumnInfo(name = "deliverystatus")
    public int deliveryStatus;

    @ColumnInfo(name = "mime_type")
    public MimeType mimeType;

    @ColumnInfo(name = "filepath")
    public String filePath;

    @ColumnInfo(name = "callerid")
    public String callerId;

    public MimeType getMimeType() {
        return mimeType;
    }
}
