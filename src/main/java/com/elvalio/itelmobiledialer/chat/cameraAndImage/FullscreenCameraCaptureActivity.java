package com.elvalio.itelmobiledialer.chat.cameraAndImage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.download.files.MediaFileManager;
import app.ui.DialerActivity;

import java.io.File;

/**
 * Takes a picture with the device's camera app into the captured directory and returns its path
 * (FILE_PATH) to the caller.
 */
public class FullscreenCameraCaptureActivity extends DialerActivity {
    public static final int REQUEST_CAPTURE = 1;
    public File capturedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capturedFile = new File(MediaFileManager.getCapturedDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", capturedFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("FILE_PATH", capturedFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
