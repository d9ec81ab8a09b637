/*
 * Data holder for one downloadable attachment's location, name, type and numeric id.
 */
package app.download.model;

public class Attachment {

    public String remoteUrl;
    public String filePath;
    public String fileName;
    public String mimeType;
    public long fileId;

    @Override
    public boolean equals(Object o) {
        if (o instanceof Attachment) {
            // Two attachments are equal when their fileIds match, whatever their other fields
            // hold.
            return ((Attachment) o).fileId == fileId;
        } else {
            return super.equals(o);
        }
    }
}
