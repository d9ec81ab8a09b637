/*
 * Backs up chat tables to a Drive file and restores them. A backup asks DriveBackupService for the
 * file ID, reads six DAO tables into one RecordLists, turns it into JSON with Gson, shifts every
 * character by an amount taken from the user name, and writes the result. A restore looks the file
 * up, reads it, shifts the characters back, parses the text and re-inserts the lists. Outcomes go
 * out as BackUpOperationStatus events on EventBus and as toasts, which showToast posts to the main
 * thread. Both directions rely on getCipherShift giving the same value, so the user name must
 * match between them.
 */
package app.chat.backup;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.broadcast.BroadcastSender;
import app.cache.UserSession;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;
import app.events.EventBus;
import app.events.Settings;
import app.ui.AppContext;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.material.R;

public class BackupManager {
    /**
     * Set only by the constructor here; every Drive request in this class goes through it.
     */
    public DriveBackupService backupService;

    public BackupManager(DriveBackupService driveBackupService) {
        this.backupService = driveBackupService;
    }

    /**
     * Getting the file ID runs on the service's executor, and its result goes to uploadBackup; the
     * service sets that result to null after an error. The failure listener runs only if the Task
     * itself fails.
     */
    public void backupToDrive() {
        this.backupService.getOrCreateBackupFileId().addOnCompleteListener(new OnCompleteListener<String>() {
            public void onComplete(@NonNull Task<String> task) {
                uploadBackup(task.getResult());
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception exc) {
                showBackupFailure();
            }
        });
    }

    /**
     * str is the Drive file ID to overwrite. The table reads, serialising and shifting are handed
     * to ChatUtils.runInBackground, and the write then runs on the service's executor.
     */
    public final void uploadBackup(final String str) {
        ChatUtils.runInBackground(new Runnable() {
            public void run() {
                Gson gson = new Gson();
                RecordLists backupModels = new RecordLists();
                // Each list goes into the RecordLists field named on the left, whatever its DAO.
                // downloadBackup inserts each field back through the same DAO, so these pairs must
                // stay matched on both sides.
                backupModels.balanceItems = AppDatabase.getInstance().burnMessageDao().loadAll();
                backupModels.callItems = AppDatabase.getInstance().groupDao().getAll();
                backupModels.messageItems = AppDatabase.getInstance().groupEligibleDao().getAll();
                backupModels.contactItems = AppDatabase.getInstance().hiddenMessageDao().getAll();
                AppDatabase.getInstance().contactDao().getAll();
                backupModels.recordItems = AppDatabase.getInstance().messageDao().getAll();
                backupModels.eventItems = AppDatabase.getInstance().statusDao().getAll();
                String json = gson.toJson(backupModels);
                DriveBackupService service = backupService;
                StringBuilder sb = new StringBuilder();
                // Adds the same shift to every char. For shift 53, '{' (123) becomes char 176. The
                // char cast wraps at 65536, and decodeData's subtraction undoes that wrap.
                int cipherShift = getCipherShift();
                for (int i = 0; i < json.length(); i++) {
                    sb.append((char) (json.charAt(i) + cipherShift));
                }
                // writeBackupFile resolves to null when no file of that name is listed after the
                // write or when any Drive call threw. Both the failure listener and the null
                // branch below lead to showBackupFailure.
                service.writeBackupFile(str, sb.toString()).addOnFailureListener(new OnFailureListener() {
                    public void onFailure(@NonNull Exception exc) {
                        showBackupFailure();
                    }
                }).addOnSuccessListener(new OnSuccessListener<DriveBackupFile>() {
                    public void onSuccess(DriveBackupFile driveBackupFile) {
                        if (driveBackupFile != null) {
                            // Stores the modified time in milliseconds and the size from the
                            // listing done right after the write.
                            UserSession.setLastBackupTime(driveBackupFile.modifiedTime);
                            UserSession.setLastBackupSize(driveBackupFile.size);
                            EventBus instance = EventBus.getInstance();
                            DialerEvent dialerEvent = DialerEvent.BackUpOperationStatus;
                            // Success status: enabled, active and visible, with priority 1, and
                            // carrying the written file as the account.
                            Settings.Builder builder = Settings.builder().setEnabled(true);
                            builder.active = true;
                            builder.priority = 1;
                            Settings.Builder account = builder.setAccount(driveBackupFile);
                            account.visible = true;
                            instance.dispatch(dialerEvent, account.build());
                            showToast(AppContext.getInstance().context.getString(R.string.chat_backup_success));
                            return;
                        }
                        showBackupFailure();
                    }
                });
            }
        });
    }

    /**
     * Only a found file leads on to downloadBackup. A missing one shows backUpNotFound, and so
     * does the not-found value that fetchBackupFile returns after an auth or network error.
     */
    public void restoreFromDrive() {
        this.backupService.fetchBackupFile().addOnCompleteListener(new OnCompleteListener<DriveBackupFile>() {
            public void onComplete(@NonNull Task<DriveBackupFile> task) {
                DriveBackupFile existingFile = task.getResult();
                if (existingFile != null && existingFile.exists) {
                    downloadBackup(existingFile.fileId);
                } else {
                    showToast(ChatUtils.getString(R.string.backUpNotFound));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception exc) {
            }
        });
    }

    /**
     * str is the file ID to read. The file is looked up again first, and the read goes ahead only
     * if it still exists with an ID; the read itself uses str, not that ID. A lookup that finds no
     * file ends here with no message.
     */
    public final void downloadBackup(final String str) {
        this.backupService.fetchBackupFile().addOnCompleteListener(new OnCompleteListener<DriveBackupFile>() {
            public void onComplete(@NonNull Task<DriveBackupFile> task) {
                DriveBackupFile driveBackupFile = task.getResult();
                if (driveBackupFile != null && driveBackupFile.exists && driveBackupFile.fileId != null) {
                    backupService.readBackupFile(str).addOnSuccessListener(new OnSuccessListener<Pair<String, String>>() {
                        public void onSuccess(Pair<String, String> pair) {
                            // Null content ends the restore without any message.
                            if (pair.second != null) {
                                try {
                                    // Decoding and Gson parsing run in this listener, and the try
                                    // covers only them. An error from the inserts on the
                                    // background thread is not caught here.
                                    final RecordLists backupModels = new Gson().fromJson(decodeData(pair.second), RecordLists.class);
                                    ChatUtils.runInBackground(new Runnable() {
                                        public void run() {
                                            // Gson returns null for empty input, such as a freshly
                                            // created file with no content, and that case shows
                                            // backUpNotFound.
                                            if (backupModels != null) {
                                                AppDatabase.getInstance().burnMessageDao().insertAll(backupModels.balanceItems);
                                                AppDatabase.getInstance().groupDao().insertAll(backupModels.callItems);
                                                AppDatabase.getInstance().groupEligibleDao().insertAll(backupModels.messageItems);
                                                AppDatabase.getInstance().hiddenMessageDao().insertAll(backupModels.contactItems);
                                                AppDatabase.getInstance().messageDao().insertAll(backupModels.recordItems);
                                                AppDatabase.getInstance().statusDao().insertAll(backupModels.eventItems);
                                                // Sends one broadcast for each restored group, with
                                                // its groupId as the QUERY_GROUP_INFO extra.
                                                for (GroupTable groupTable : backupModels.callItems) {
                                                    String groupId = groupTable.groupId;
                                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                                                    intent.putExtra("QUERY_GROUP_INFO", groupId);
                                                    BroadcastSender.send(intent);
                                                }
                                                showToast(AppContext.getInstance().context.getString(R.string.chat_restored_success));
                                                return;
                                            }
                                            showToast(ChatUtils.getString(R.string.backUpNotFound));
                                        }
                                    });
                                } catch (Exception unused) {
                                    showRestoreFailure();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        public void onFailure(@NonNull Exception exc) {
                            showRestoreFailure();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception exc) {
                showRestoreFailure();
            }
        });
    }

    /**
     * Reverses uploadBackup's shift by subtracting the same amount from each char. With a
     * different user name the shift differs and the output is not the JSON that was written; a
     * parse error that results leads to showRestoreFailure.
     */
    public final String decodeData(String str) {
        StringBuilder sb = new StringBuilder();
        int cipherShift = getCipherShift();
        for (int i = 0; i < str.length(); i++) {
            sb.append((char) (str.charAt(i) - cipherShift));
        }
        return sb.toString();
    }

    /**
     * Sums the char codes of the current user name and keeps the remainder modulo 71, giving 0 to
     * 70. For "ab", 97 + 98 = 195 and 195 % 71 = 53. An empty name gives 0 and leaves the text
     * unchanged; a null name throws NullPointerException.
     */
    public final int getCipherShift() {
        String userName = UserSession.getUserName();
        int i = 0;
        for (int i2 = 0; i2 < userName.length(); i2++) {
            i += userName.charAt(i2);
        }
        return i % 71;
    }

    public final void showRestoreFailure() {
        showToast(AppContext.getInstance().context.getString(R.string.chat_restore_from_google_drive_failed));
    }

    /**
     * Failure status: not enabled, but visible and active, with priority 0 and no account; a toast
     * follows.
     */
    public final void showBackupFailure() {
        EventBus instance = EventBus.getInstance();
        DialerEvent dialerEvent = DialerEvent.BackUpOperationStatus;
        Settings.Builder builder = Settings.builder();
        builder.enabled = false;
        builder.visible = true;
        builder.priority = 0;
        builder.active = true;
        instance.dispatch(dialerEvent, builder.build());
        showToast(AppContext.getInstance().context.getString(R.string.chat_backup_fail));
    }

    /**
     * Posts through MainThreadPoster so the Toast is created there, even when called from the
     * background runnables above.
     */
    public final void showToast(final String str) {
        MainThreadPoster.getInstance().post(new Runnable() {
            public void run() {
                Toast.makeText(AppContext.getInstance().context, str, Toast.LENGTH_LONG).show();
            }
        });
    }
}
