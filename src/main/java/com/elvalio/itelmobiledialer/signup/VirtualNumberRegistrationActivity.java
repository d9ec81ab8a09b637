/*
 * Asks for a virtual number: the user picks the kind of identity document and photographs its
 * front and reverse; both pictures are uploaded as the account's identity documents, and the
 * registration result screen follows. A captured reverse side is shown in the first reverse view
 * with the camera icon as placeholder, an attachment icon marks the second, and the form scrolls
 * to its end.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.download.files.DownloadCallback;
import app.profile.api.ProfilePicDownloader;
import app.signup.SpinnerItemListener;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.material.R;

public class VirtualNumberRegistrationActivity extends AppCompatActivity {

    public static final int REQUEST_FRONT_CAPTURE = 1;
    public static final int REQUEST_REVERSE_CAPTURE = 2;

    public int documentTypeIndex = 0;
    public Uri frontImageUri, reverseImageUri;
    public ImageView frontImageView, reverseOneImageView, reverseTwoImageView;
    public ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_number_registration);
        scrollView = findViewById(R.id.scrollView);
        frontImageView = findViewById(R.id.ivFront);
        reverseOneImageView = findViewById(R.id.ivReverseOne);
        reverseTwoImageView = findViewById(R.id.ivReverseTwo);

        Spinner documentType = findViewById(R.id.spDocumentType);
        documentType.setAdapter(ArrayAdapter.createFromResource(this, R.array.document_types,
                android.R.layout.simple_spinner_dropdown_item));
        documentType.setOnItemSelectedListener(new SpinnerItemListener(this));

        frontImageView.setOnClickListener(v -> capture(REQUEST_FRONT_CAPTURE));
        reverseOneImageView.setOnClickListener(v -> capture(REQUEST_REVERSE_CAPTURE));
        findViewById(R.id.bSubmit).setOnClickListener(v -> submit());
    }

    public void capture(int requestCode) {
        Uri uri = DialerUtils.createMediaFileUri(CameraUtils.MediaFileType.IMAGE, this);
        if (requestCode == REQUEST_FRONT_CAPTURE) {
            frontImageUri = uri;
        } else {
            reverseImageUri = uri;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_FRONT_CAPTURE) {
            ImageUtil.loadImageFromUri(this, frontImageUri, frontImageView, R.drawable.ic_camera);
        } else if (requestCode == REQUEST_REVERSE_CAPTURE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("reg_uri","reverse capture" + reverseImageUri + "");
                    ImageUtil.loadImageFromUri(VirtualNumberRegistrationActivity.this, reverseImageUri, reverseOneImageView, R.drawable.ic_camera);
                    reverseTwoImageView.setImageResource(R.drawable.ic_attachment);

                    // Posting to the scroll view runs the scroll after this method returns, so it acts on the
                    // updated image views.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The large offset ensures the scroll reaches the end; the scroll view stops at the limit
                            // of its content.
                            scrollView.smoothScrollBy(0,999999);
                        }
                    });
                }
            });
        }
    }

    /** Uploads the front, then the reverse side; the result screen follows the second upload. */
    public void submit() {
        if (frontImageUri == null || reverseImageUri == null) {
            Toast.makeText(this, R.string.both_document_sides_needed, Toast.LENGTH_LONG).show();
            return;
        }
        ProfilePicDownloader.uploadNidImage(frontImageUri.getPath(), new DownloadCallback() {
            @Override
            public void onSuccess() {
                ProfilePicDownloader.uploadNidImage(reverseImageUri.getPath(), new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(VirtualNumberRegistrationActivity.this, RegitrationSuccessfulActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(VirtualNumberRegistrationActivity.this, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(VirtualNumberRegistrationActivity.this, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
            }
        });
    }
}
