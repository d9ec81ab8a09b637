/*
 * Runs the Drive requests behind chat backup and restore, all on one shared single-thread
 * executor, each returned as a Task. Lookups find the backup by comparing names in a listing of
 * the appDataFolder space, and that name is fixed at construction from a prefix and the user name.
 * Most Drive failures become results instead of failed Tasks. The lookups dispatch a
 * BackUpOperationStatus event, store an error code in UserSession, and return null, a not-found
 * file or true. writeBackupFile returns null with no event, while readBackupFile lets its
 * IOException fail the Task.
 */
package app.chat.backup;

import androidx.core.util.Pair;

import app.cache.UserSession;
import app.events.EventBus;
import app.events.Settings;
import app.util.StringUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackupService {
    public final Drive drive;
    /**
     * One thread, so requests run one at a time in the order submitted and never on the caller's
     * thread.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public String backupFileName = "base-dialer-chat-backup";

    /**
     * The name is built once here by StringUtils.join from the prefix and the user name read at
     * this moment. It is not rebuilt if the user name changes later.
     */
    public DriveBackupService(Drive drive2) {
        this.drive = drive2;
        String userName = UserSession.getUserName();
        this.backupFileName = StringUtils.join(new StringBuilder(), this.backupFileName, userName);
    }

    /**
     * Uploads fileContent as application/json into fileId and sets its name, then lists
     * appDataFolder to report the stored metadata. If several files share the name, the last one
     * listed is returned. If none is listed, or either request throws, the result is null.
     */
    public Task<DriveBackupFile> writeBackupFile(final String fileId, final String fileContent) {
        return Tasks.call(this.executor, new Callable<DriveBackupFile>() {
            public DriveBackupFile call() {
                try {
                    DriveBackupFile driveBackupFile = null;
                    drive.files().update(fileId, new File().setName(backupFileName), ByteArrayContent.fromString("application/json", fileContent)).execute();
                    // Fields "*" asks for every field, so modifiedTime and size are present in the
                    // listing.
                    for (File file : drive.files().list().setSpaces("appDataFolder").setFields("*").execute().getFiles()) {
                        if (file.getName().equals(backupFileName)) {
                            driveBackupFile = new DriveBackupFile(true);
                            driveBackupFile.fileId = file.getId();
                            driveBackupFile.modifiedTime = file.getModifiedTime().getValue();
                            driveBackupFile.size = file.getSize();
                        }
                    }
                    return driveBackupFile;
                } catch (Exception unused) {
                    return null;
                }
            }
        });
    }

    /**
     * Makes two requests, one for the name in the metadata and one for the content; the Pair holds
     * the name, then the content. IOException is not caught, so a failed request fails the Task
     * and reaches the caller's failure listener.
     */
    public Task<Pair<String, String>> readBackupFile(final String fileId) {
        return Tasks.call(this.executor, new Callable<Pair<String, String>>() {
            public Pair<String, String> call() throws IOException {
                String name = drive.files().get(fileId).execute().getName();
                // Try-with-resources closes the reader and the download stream even when reading
                // throws.
                try (InputStream executeMediaAsInputStream = drive.files().get(fileId).executeMediaAsInputStream();
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(executeMediaAsInputStream))) {
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // readLine drops line terminators, so the lines are joined back without
                        // them.
                        sb.append(readLine);
                    }
                    return Pair.create(name, sb.toString());
                }
            }
        });
    }

    /**
     * Returns the ID of the first appDataFolder file with the backup name. When none exists, it
     * creates an empty file there with that name. An error gives null after the status event.
     */
    public Task<String> getOrCreateBackupFileId() {
        return Tasks.call(this.executor, new Callable<String>() {
            public String call() {
                try {
                    for (File file : drive.files().list().setSpaces("appDataFolder").execute().getFiles()) {
                        if (file.getName().equals(backupFileName)) {
                            return file.getId();
                        }
                    }
                    // Placing the file in appDataFolder through its parent list keeps it in the
                    // same space that the listings search.
                    File file2 = drive.files().create(new File().setParents(Collections.singletonList("appDataFolder")).setName(backupFileName)).execute();
                    if (file2 != null) {
                        return file2.getId();
                    }
                    // Thrown inside the try, so the general catch below takes it and follows the
                    // network-error path.
                    throw new IOException("Null result when requesting file creation.");
                } catch (UserRecoverableAuthIOException unused) {
                    EventBus instance = EventBus.getInstance();
                    DialerEvent dialerEvent = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder = Settings.builder();
                    builder.visible = true;
                    builder.active = false;
                    builder.priority = 0;
                    instance.dispatch(dialerEvent, builder.build());
                    UserSession.setBackupError("auth_error");
                    return null;
                } catch (Exception unused) {
                    EventBus instance2 = EventBus.getInstance();
                    DialerEvent dialerEvent2 = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder2 = Settings.builder();
                    builder2.priority = 0;
                    builder2.visible = false;
                    instance2.dispatch(dialerEvent2, builder2.build());
                    UserSession.setBackupError("newtork_error");
                    return null;
                }
            }
        });
    }

    /**
     * Returns the first file with the backup name with exists set to true, or exists false when
     * none is found or a Drive request fails. Only IOException and its subclass are caught, so
     * other exceptions fail the Task.
     */
    public Task<DriveBackupFile> fetchBackupFile() {
        return Tasks.call(this.executor, new Callable<DriveBackupFile>() {
            public DriveBackupFile call() {
                try {
                    for (File file : drive.files().list().setSpaces("appDataFolder").setFields("*").execute().getFiles()) {
                        if (file.getName().equals(backupFileName)) {
                            DriveBackupFile driveBackupFile = new DriveBackupFile(true);
                            driveBackupFile.fileId = file.getId();
                            driveBackupFile.modifiedTime = file.getModifiedTime().getValue();
                            driveBackupFile.size = file.getSize();
                            return driveBackupFile;
                        }
                    }
                    return new DriveBackupFile(false);
                } catch (UserRecoverableAuthIOException unused) {
                    EventBus instance = EventBus.getInstance();
                    DialerEvent dialerEvent = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder = Settings.builder();
                    builder.visible = true;
                    builder.active = false;
                    builder.priority = 0;
                    instance.dispatch(dialerEvent, builder.build());
                    UserSession.setBackupError("auth_error");
                    return new DriveBackupFile(false);
                } catch (IOException unused2) {
                    EventBus instance2 = EventBus.getInstance();
                    DialerEvent dialerEvent2 = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder2 = Settings.builder();
                    builder2.priority = 0;
                    builder2.visible = false;
                    instance2.dispatch(dialerEvent2, builder2.build());
                    UserSession.setBackupError("newtork_error");
                    return new DriveBackupFile(false);
                }
            }
        });
    }

    /**
     * Lists appDataFolder, keeps the last file with the backup name (or null), and dispatches it
     * as the status account with active and visible set. The Boolean is false after any listing
     * that succeeded, whether or not a file matched, and true when either error path ran.
     */
    public Task<Boolean> checkBackupExists() {
        return Tasks.call(this.executor, new Callable<Boolean>() {
            public Boolean call() {
                DriveBackupFile driveBackupFile;
                try {
                    driveBackupFile = null;
                    for (File file : drive.files().list().setSpaces("appDataFolder").setFields("*").execute().getFiles()) {
                        if (file.getName().equals(backupFileName)) {
                            DriveBackupFile driveBackupFile2 = new DriveBackupFile(true);
                            driveBackupFile2.fileId = file.getId();
                            driveBackupFile2.modifiedTime = file.getModifiedTime().getValue();
                            driveBackupFile2.size = file.getSize();
                            driveBackupFile = driveBackupFile2;
                        }
                    }
                    EventBus instance = EventBus.getInstance();
                    DialerEvent dialerEvent = DialerEvent.BackUpOperationStatus;
                    Settings.Builder account = Settings.builder();
                    account.account = driveBackupFile;
                    account.active = true;
                    account.visible = true;
                    instance.dispatch(dialerEvent, account.build());
                    return Boolean.valueOf(false);
                } catch (UserRecoverableAuthIOException unused) {
                    EventBus instance2 = EventBus.getInstance();
                    DialerEvent dialerEvent2 = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder = Settings.builder();
                    builder.visible = true;
                    builder.active = false;
                    builder.priority = 0;
                    instance2.dispatch(dialerEvent2, builder.build());
                    UserSession.setBackupError("auth_error");
                    return Boolean.valueOf(true);
                } catch (IOException unused2) {
                    EventBus instance3 = EventBus.getInstance();
                    DialerEvent dialerEvent3 = DialerEvent.BackUpOperationStatus;
                    Settings.Builder builder2 = Settings.builder();
                    builder2.priority = 0;
                    builder2.visible = false;
                    instance3.dispatch(dialerEvent3, builder2.build());
                    UserSession.setBackupError("newtork_error");
                    return Boolean.valueOf(true);
                }
            }
        });
    }
}
