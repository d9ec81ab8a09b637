package com.elvalio.itelmobiledialer.chat.preview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import app.chat.preview.CloseClickListener;
import app.chat.preview.FileOpenListener;
import app.download.files.MediaFileManager;
import app.ui.DialerActivity;

import com.elvalio.material.R;

import java.io.File;

/**
 * Shows one picture file (FILE_PATH) full screen, with close and open-with buttons.
 */
public class ImagePreviewActivity extends DialerActivity {
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        filePath = getIntent().getStringExtra("FILE_PATH");
        ImageView image = findViewById(R.id.ivPreviewImage);
        if (filePath != null) {
            image.setImageBitmap(MediaFileManager.decodeSampledBitmap(filePath, 1080, 1920));
        }
        findViewById(R.id.btnPreviewClose).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.btnPreviewOpen).setOnClickListener(new FileOpenListener(this));
    }

    /**
     * The MIME type of the file's extension; null when the extension is unknown.
     */
    public static String getFileMimeType(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }
}
