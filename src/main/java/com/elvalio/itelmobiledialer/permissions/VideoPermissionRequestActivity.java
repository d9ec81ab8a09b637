/*
 * Asks for the audio and video permissions that a video call needs. It reuses the
 * startup-permissions layout and replaces its message text. Pressing the grant button requests any
 * missing permissions with code 111. When none are missing, it returns RESULT_OK, starts
 * DialerService if the caller was DialerService, and finishes. The permission callback takes that
 * success path when every result is zero. Otherwise it shows an exit or settings dialog, and
 * pressing back returns RESULT_CANCELED.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.chat.util.ChatUtils;
import app.ui.DialerActivity;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class VideoPermissionRequestActivity extends DialerActivity {
    /**
     * The caller's canonical class name from the "activity_opened_from" extra; only
     * DialerService's name causes the service to be started on success.
     */
    public String openedFrom = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout's message view is overwritten with video-call wording after the layout
        // is set.
        setContentView(R.layout.activity_startup_permissions);
        openedFrom = getIntent().getStringExtra("activity_opened_from");

        ((TextView) findViewById(R.id.message_textview)).setText(
                "We need some permission to be granted before making video call. Please grant them first.");

        findViewById(R.id.grant_button).setOnClickListener((view) -> {
            // This check needs the activity as context, unlike the startup list. Below Android M
            // it is skipped and the success path is taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    DialerUtils.getUngrantedAudioVideoPermissions(this).length > 0) {
                Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                // The missing permissions are looked up again for the request; code 111 is checked
                // when the result arrives.
                ActivityCompat.requestPermissions(this,
                        DialerUtils.getUngrantedAudioVideoPermissions(this),
                        111);
            } else {
                setResult(Activity.RESULT_OK);
                // The service is started only when this activity was opened from DialerService.
                if (openedFrom != null && openedFrom.equals(DialerService.class.getCanonicalName())) {
                    startService(new Intent(VideoPermissionRequestActivity.this, DialerService.class));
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
            // Success requires every grant result to be zero, the value of PERMISSION_GRANTED.
            if (DialerUtils.allZero(grantResults)) { // Granted
                Log.i("StartupPermissions", "ALL required permissions have been granted, starting DialerService.");
                setResult(Activity.RESULT_OK);
                if (openedFrom != null && openedFrom.equals(DialerService.class.getCanonicalName())) {
                    startService(new Intent(VideoPermissionRequestActivity.this, DialerService.class));
                }
                finish();
            } else { // got some permission not granted thus build showExitDialog to notify user.

                Log.i("StartupPermissions", "Permissions were NOT granted. Showing exit dialog");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showExitDialog();
                }
            }
        } else {
            // Request codes other than 111 go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before back handling finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Choosing "Exit" finishes without setting a result, which leaves Android's default
     * RESULT_CANCELED. "Request Permission" opens this app's system settings page in a new task
     * and keeps this activity open.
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
                        Uri.fromParts("package", VideoPermissionRequestActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialogInterface.dismiss();
            });
            // The dialog cannot be cancelled, so one of the two buttons must be chosen.
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is printed and the activity stays on
            // screen.
            e.printStackTrace();
        }
    }
}
