/*
 * Holds whether a backup file was found, plus its Drive ID, modified time and size.
 */
package app.chat.backup;

public class DriveBackupFile {
    public boolean exists;
    public String fileId;
    public long modifiedTime;
    public long size;

    public DriveBackupFile(boolean exists) {
        this.exists = exists;
    }
}
