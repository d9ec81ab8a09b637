/*
 * The backup offer of the first run: the user may restore the chats backed up to Google Drive
 * (after a Google sign-in with the Drive app-data scope) or skip. Either way the preparation
 * screen follows, told through KEY_IS_BACK_UP_RESTORED whether a restore was started.
 */
package com.elvalio.itelmobiledialer.backup;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.backup.BackupManager;
import app.chat.backup.DriveBackupService;
import app.config.ServerConfig;
import app.ui.AppContext;

import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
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

public class BackupInFirstRunActivity extends AppCompatActivity {

    public static final int REQUEST_GOOGLE_SIGN_IN = 71;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_in_first_run);
        findViewById(R.id.bRestore).setOnClickListener(v -> startActivityForResult(GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build()).getSignInIntent(),
                REQUEST_GOOGLE_SIGN_IN));
        findViewById(R.id.bSkip).setOnClickListener(v -> openPrepareDialer(false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GOOGLE_SIGN_IN) return;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null || account.getAccount() == null) {
            openPrepareDialer(false);
            return;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
                Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());
        Drive drive = new Drive.Builder(new NetHttpTransport(), Utils.getDefaultJsonFactory(), credential)
                .setApplicationName(AppContext.getInstance().appName).setRootUrl(ServerConfig.driveRootUrl).build();
        new BackupManager(new DriveBackupService(drive)).restoreFromDrive();
        openPrepareDialer(true);
    }

    public void openPrepareDialer(boolean isBackUpRestored) {
        Intent intent = new Intent(this, PrepareDialerActivity.class);
        intent.putExtra("KEY_IS_BACK_UP_RESTORED", isBackUpRestored);
        startActivity(intent);
        finish();
    }
}
