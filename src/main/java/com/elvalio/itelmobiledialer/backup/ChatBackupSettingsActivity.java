package com.elvalio.itelmobiledialer.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.chat.backup.BackupManager;
import app.chat.backup.DriveBackupService;
import app.config.ServerConfig;
import app.ui.AppContext;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.util.Utils;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.Collections;

/**
 * Backs the chats up to the user's Google Drive or restores them from it, after a Google sign-in
 * with the Drive app-data scope.
 */
public class ChatBackupSettingsActivity extends DialerActivity {

    public static final int REQUEST_BACKUP = 72;
    public static final int REQUEST_RESTORE = 73;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatBackupSettingsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.chatBackupRestore), true);
        LinearLayout rows = findViewById(R.id.settingsRows);
        Button backup = new Button(this);
        backup.setText(R.string.backupNow);
        backup.setOnClickListener(v -> signIn(REQUEST_BACKUP));
        rows.addView(backup);
        Button restore = new Button(this);
        restore.setText(R.string.restoreBackup);
        restore.setOnClickListener(v -> signIn(REQUEST_RESTORE));
        rows.addView(restore);
    }

    public void signIn(int requestCode) {
        startActivityForResult(GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build()).getSignInIntent(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null || account.getAccount() == null) {
            return;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
                Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        Drive drive = new Drive.Builder(new NetHttpTransport(), Utils.getDefaultJsonFactory(), credential)
                .setApplicationName(AppContext.getInstance().appName).setRootUrl(ServerConfig.driveRootUrl).build();
        BackupManager backupManager = new BackupManager(new DriveBackupService(drive));
        if (requestCode == REQUEST_BACKUP) {
            backupManager.backupToDrive();
        } else if (requestCode == REQUEST_RESTORE) {
            backupManager.restoreFromDrive();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
