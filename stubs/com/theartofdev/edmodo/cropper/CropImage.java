// Stand-in for the image cropper com.theartofdev.edmodo.cropper (not published where this build
// reaches): the builder the app configures, and a screen without a view of its own that crops the
// picture to the fixed aspect ratio, scales it to the requested size and writes it to the output
// URI, then returns that URI as the library does.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getSerializableExtra(EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final Intent extras = new Intent();

        ActivityBuilder(Uri source) {
            extras.putExtra("source", source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setOutputUri(Uri uri) {
            extras.putExtra("output", uri);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            extras.putExtra("quality", quality);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            extras.putExtra("format", format.name());
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            extras.putExtra("width", width).putExtra("height", height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            extras.putExtra("aspectX", x).putExtra("aspectY", y);
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixed) {
            extras.putExtra("fixed", fixed);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtras(extras),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult implements java.io.Serializable {
        private final String uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        public Uri getUri() {
            return uri == null ? null : Uri.parse(uri);
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    public static class CropImageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            Uri source = in.getParcelableExtra("source");
            Uri output = in.getParcelableExtra("output");
            try (InputStream is = getContentResolver().openInputStream(source)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                if (in.getBooleanExtra("fixed", false)) {
                    int ax = in.getIntExtra("aspectX", 1), ay = in.getIntExtra("aspectY", 1);
                    int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
                    bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
                }
                int rw = in.getIntExtra("width", 0), rh = in.getIntExtra("height", 0);
                if (rw > 0 && rh > 0 && (bitmap.getWidth() > rw || bitmap.getHeight() > rh)) {
                    float scale = Math.min(rw / (float) bitmap.getWidth(), rh / (float) bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                try (OutputStream os = getContentResolver().openOutputStream(output)) {
                    String format = in.getStringExtra("format");
                    bitmap.compress(Bitmap.CompressFormat.valueOf(format == null ? "JPEG" : format),
                            in.getIntExtra("quality", 90), os);
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, new ActivityResult(output, null)));
            } catch (Exception e) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, new ActivityResult(null, e)));
            }
            finish();
        }
    }
}
