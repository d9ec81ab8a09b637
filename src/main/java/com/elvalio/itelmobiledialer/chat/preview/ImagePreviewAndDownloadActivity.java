package com.elvalio.itelmobiledialer.chat.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import app.chat.media.DownloadManager;
import app.chat.preview.MediaMessage;
import app.chat.preview.MediaViewModel;
import app.chat.preview.SwipeTouchListener;
import app.download.files.MediaFileManager;
import app.ui.DialerActivity;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A received picture full screen (FILE_PATH, CALLER_ID, NUMBER, GROUP_ID). A sideways swipe shows
 * the chat's previous or next received picture, a vertical one closes the screen; a picture not yet
 * here is downloaded.
 */
public class ImagePreviewAndDownloadActivity extends DialerActivity {
    public List<String> images;
    public String currentImage;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imageView = findViewById(R.id.ivPreviewImage);
        findViewById(R.id.btnPreviewClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnPreviewOpen).setVisibility(android.view.View.GONE);
        currentImage = getIntent().getStringExtra("FILE_PATH");
        String callerId = getIntent().getStringExtra("CALLER_ID");
        String groupId = getIntent().getStringExtra("GROUP_ID");
        String chat = TextUtils.isEmpty(groupId) ? getIntent().getStringExtra("NUMBER") : groupId;

        if (currentImage != null && !new File(currentImage).exists()) {
            DownloadManager.getInstance().queueDownload(callerId);
        }
        show(currentImage);
        imageView.setOnTouchListener(new SwipeTouchListener(this) {
        });
        ViewModelProviders.of(this).get(MediaViewModel.class).loadMedia(chat, false).observe(this, media -> {
            List<String> paths = new ArrayList<>();
            for (MediaMessage message : media) {
                if (message.getMimeType() == MimeType.Image && message.filePath != null) paths.add(message.filePath);
            }
            images = paths;
        });
    }

    public static String getCurrentImage(ImagePreviewAndDownloadActivity activity) {
        return activity.currentImage;
    }

    /**
     * Indexes past either end of the list are ignored.
     */
    public void showImage(int index) {
        if (images == null || index < 0 || index >= images.size()) return;
        currentImage = images.get(index);
        show(currentImage);
    }

    public final void show(String path) {
        if (path != null && new File(path).exists()) {
            imageView.setImageBitmap(MediaFileManager.decodeSampledBitmap(path, 1080, 1920));
        } else {
            imageView.setImageResource(R.drawable.loader_animation);
        }
    }
}
