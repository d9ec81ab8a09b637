package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.chat.util.ChatUtils;
import app.ui.DialerActivity;
import app.util.DialerUtils;

import com.elvalio.material.R;

/**
 * Asks whether an international number the user dialled on the phone should be called through the
 * app (a paid call, with the rate check) or by the phone after all. The receiver has already
 * cleared the interception flag, so the phone's own call goes through.
 */
public class InternationalCallInterceptDialog extends DialerActivity {

    public String number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getIntent().getStringExtra("number");
        AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(this);
        builder.setTitle(R.string.internationalCall);
        builder.setMessage(getString(R.string.callThroughApp, number));
        builder.setPositiveButton(R.string.appCall, (dialog, which) -> DialerUtils.startCallWithRateCheck(this, number));
        builder.setNegativeButton(R.string.phoneCall, (dialog, which) -> {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + number));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(callIntent);
            } catch (SecurityException e) {
                startActivity(new Intent(Intent.ACTION_DIAL, callIntent.getData()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            finish();
        });
        // The app call's rate and option dialogs show over this screen, so only a cancel closes it.
        builder.setOnCancelListener(dialog -> finish());
        builder.show();
    }
}
