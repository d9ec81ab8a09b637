package com.elvalio.itelmobiledialer.confide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.ChatMessage;
import app.chat.media.MediaTextParser;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;
import app.download.files.MediaFileManager;
import app.ui.DialerActivity;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.io.File;

/**
 * Shows a confidential message, which the chat list keeps hidden: the sender's own one from its
 * text and file (KEY_TEXT, KEY_FILE_PATH, KEY_IS_PREVIEW), a received one by its id (KEY_CALLER_ID).
 */
public class ConfidePreviewActivity extends DialerActivity {
    public TextView textView;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confide_preview);
        textView = findViewById(R.id.tvConfideText);
        imageView = findViewById(R.id.ivConfideImage);
        findViewById(R.id.btnConfideClose).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("KEY_IS_PREVIEW", false)) {
            show(getIntent().getStringExtra("KEY_TEXT"), getIntent().getStringExtra("KEY_FILE_PATH"));
        } else {
            String callerId = getIntent().getStringExtra("KEY_CALLER_ID");
            ChatUtils.runInBackground(() -> {
                Message2 message = AppDatabase.getInstance().messageDao().getMessage(callerId);
                if (message == null) return;
                ChatMessage chatMessage = ChatMessage.fromMessage(message);
                String text = ChatUtils.isFileMessage(chatMessage.content) ? MediaTextParser.getMediaCaption(chatMessage.content) : chatMessage.content;
                runOnUiThread(() -> show(text, chatMessage.filePath));
            });
        }
    }

    public final void show(String text, String filePath) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            imageView.setImageBitmap(MediaFileManager.decodeSampledBitmap(filePath, 1080, 1920));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
