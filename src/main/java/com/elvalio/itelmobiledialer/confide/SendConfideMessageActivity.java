package com.elvalio.itelmobiledialer.confide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.files.FileUtils;
import app.ui.DialerActivity;
import app.vcard.MessageSender;

import com.elvalio.material.R;

/**
 * Writes a confidential message, a text with an optional picture, to the open chat (KEY_NUMBER).
 */
public class SendConfideMessageActivity extends DialerActivity {
    public static final int REQUEST_IMAGE = 1;
    public EditText textInput;
    public TextView attachmentView;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_confide);
        setTitle(getIntent().getStringExtra("KEY_NUMBER"));
        textInput = findViewById(R.id.etConfideText);
        attachmentView = findViewById(R.id.tvConfideAttachment);
        findViewById(R.id.btnConfideImage).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        });
        findViewById(R.id.btnConfideSend).setOnClickListener(v -> {
            String text = textInput.getText().toString().trim();
            if (TextUtils.isEmpty(text) && filePath == null) return;
            MessageSender.getInstance().sendConfide(text, filePath);
            finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = FileUtils.getPath(this, data.getData());
            attachmentView.setText(filePath);
        }
    }
}
