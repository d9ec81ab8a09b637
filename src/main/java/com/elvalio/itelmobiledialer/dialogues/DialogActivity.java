package com.elvalio.itelmobiledialer.dialogues;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.material.R;

/**
 * Shows one message dialog, chosen by the KEY_DIALOG_TYPE extra, from anywhere in the app; the
 * screen closes with the dialog.
 */
public class DialogActivity extends AppCompatActivity {

    public enum DialogType {
        NO_INTERNET,
        REGISTRATION_FAILED,
        REGISTRATION_NOT_ALLOWED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogType type = (DialogType) getIntent().getSerializableExtra("KEY_DIALOG_TYPE");
        int message;
        if (type == DialogType.REGISTRATION_FAILED) {
            message = R.string.registration_failed;
        } else if (type == DialogType.REGISTRATION_NOT_ALLOWED) {
            message = R.string.registration_not_allowed;
        } else {
            message = R.string.noInternetMessage;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
