/*
 * Asks the user for the app's startup permissions. Pressing the grant button requests any that are
 * not yet granted, using code 111. When none are missing, it returns RESULT_OK, starts
 * DialerService if the caller was DialerService, and finishes. The permission callback repeats
 * that success path when every result is zero. Otherwise it shows a dialog offering to exit or to
 * open the app's system settings. Pressing back returns RESULT_CANCELED.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.chat.util.ChatUtils;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class StartupPermissionsActivity extends AppCompatActivity {
    /**
     * The canonical class name of the caller, read from the "activity_opened_from" extra; it
     * decides whether the service is restarted on success.
     */
    public String openedFrom = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_permissions);
        openedFrom = getIntent().getStringExtra("activity_opened_from");

        findViewById(R.id.grant_button).setOnClickListener((view) -> {
            // Below Android M, permissions are granted at install, so the success path is taken
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    DialerUtils.getUngrantedStartupPermissions().length > 0) {
                Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                // The ungranted list is fetched again for the request; code 111 is matched in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        DialerUtils.getUngrantedStartupPermissions(),
                        111);
            } else {
                setResult(Activity.RESULT_OK);
                // Only a launch from DialerService restarts the service; other callers just
                // receive the result.
                if (openedFrom != null && openedFrom.equals(DialerService.class.getCanonicalName())) {
                    startService(new Intent(StartupPermissionsActivity.this, DialerService.class));
                }
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 111) {
            Log.i("StartupPermissions", "Received response for required permissions makeRequest.");
            // PERMISSION_GRANTED is 0, so zero results mean granted.
            if (DialerUtils.allZero(grantResults)) { // Granted
                Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
                setResult(Activity.RESULT_OK);
                if (openedFrom != null && openedFrom.equals(DialerService.class.getCanonicalName())) {
                    startService(new Intent(StartupPermissionsActivity.this, DialerService.class));
                }
                finish();
            } else { // got some permission not granted thus build showExitDialog to notify user.

                Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showExitDialog();
                }
            }
        } else {
            // Other request codes are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before the default back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose a button.
     * "Exit" finishes without setting a result, so the caller gets Android's default
     * RESULT_CANCELED. "Request Permission" opens the app's details settings and leaves this
     * activity open, so the user returns and presses grant again.
     */
    public final void showExitDialog() {
        try {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this);
            builder.setMessage("You did not grant required permissions. Do you want to exit?");
            builder.setPositiveButton("Exit", (dialogInterface, i) -> {
                finish();
            });
            builder.setNegativeButton("Request Permission", (dialogInterface, i) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", StartupPermissionsActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialogInterface.dismiss();
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
