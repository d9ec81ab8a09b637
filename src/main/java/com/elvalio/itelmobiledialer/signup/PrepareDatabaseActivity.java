/*
 * Prepares the app database before first-run backup handling. It reads the restore flag from the
 * launch intent and readies preferences. It then warms the call-log table on a background thread,
 * and back on the main thread opens BackupInFirstRunActivity with the same flag and finishes.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;
import app.cache.Preferences;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.material.R;

public class PrepareDatabaseActivity extends AppCompatActivity {

    private boolean isBackUpRestored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_database);

        Intent intent = getIntent();
        isBackUpRestored = intent.getBooleanExtra("KEY_IS_BACK_UP_RESTORED", false);

        Preferences.init(getApplicationContext());
        // Runs on the main thread before the background task fetches the database instance.
        Preferences.markReadyToCreateDb();

        ChatUtils.runInBackground(() -> {
            AppDatabase db = AppDatabase.getInstance();
            db.callLogDao().warmUp();
            // Posted back to the main thread so the activity launch and finish happen there.
            MainThreadPoster.getInstance().post(this::openBackupActivity);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void openBackupActivity() {
        Intent intent = new Intent(this, BackupInFirstRunActivity.class);
        // CLEAR_TOP removes activities above an existing instance of the backup screen; the
        // restore flag is passed on unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_IS_BACK_UP_RESTORED", isBackUpRestored);

        startActivity(intent);
        finish();
    }
}
