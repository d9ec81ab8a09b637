/*
 * Turns a single shared stream from another app into one entry in the activity's shared path list,
 * once the storage permission request is answered. A file URI or other non-content URI is used as
 * a path directly, or resolved through getFilePath. A content URI, or a non-content URI whose
 * handling threw, is instead copied into the received-files directory, and the copy's path is
 * added. Every failure shows the same toast and closes the activity.
 */
package app.chat.forward;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;


import app.download.files.MediaFileManager;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.material.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExternalSingleShareHandler implements AppPermissionListener {

    public final ShareFromExternalAppActivity activity;
    public final Intent intent;

    public ExternalSingleShareHandler(ShareFromExternalAppActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onPermissionGranted() {
        activity.notifyStoragePermissionLacking();
        boolean receivingIsContent;
        try {
            Uri intentExtraStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A missing extra makes toString throw here, so the share ends before either branch
            // runs.
            receivingIsContent = intentExtraStream.toString().startsWith("content://");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
            activity.closeActivity();
            return;
        }
        if (receivingIsContent == false) {
            try {
                Uri intentExtraStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                Log.w("ShareExternalData", "handleDataFromOtherApps: FileURI:  Received data:  " + intentExtraStream);
                boolean isFileUri = intentExtraStream.toString().startsWith("file://");
                String path = isFileUri ? intentExtraStream.toString().replace("file://", "") : ShareFromExternalAppActivity.getFilePath(activity, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                // Only file URIs get this check. A file URI that points into the app's own data
                // directory is refused instead of being shared.
                if (isFileUri && path != null && isInsideAppDataDir(path)) {
                    Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                    activity.closeActivity();
                    return;
                }
                if (path != null) {
                    activity.sharedFilePaths.add(path);
                }
                // Returning here skips the copy step. A null path therefore adds nothing, but the
                // activity stays open.
                return;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                    activity.closeActivity();
                    return;
                }
            }
        }

        // also reached when reading a non-content uri failed: the stream is then copied as content
        try {
            Uri intentExtraStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ContentResolver cR = activity.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension comes from the content type: "image/jpeg" maps to "jpg". For an
            // unknown type such as "application/x-foo; charset=utf-8", the part after the slash is
            // used and cut at the semicolon, which gives "x-foo".
            String type = mime.getExtensionFromMimeType(cR.getType(intentExtraStream));
            if (type == null && cR.getType(intentExtraStream) != null) {
                if (cR.getType(intentExtraStream).split("/").length == 2) {
                    type = cR.getType(intentExtraStream).split("/")[1];
                }
                if (type != null && type.contains(";")) {
                    type = type.split(";")[0];
                }
            }
            // The copy is named by the current time in milliseconds plus the extension if one was
            // found, for example "12345.x-foo". With no known type, the name has no extension.
            File file = new File(MediaFileManager.getReceivedDirectory(), System.currentTimeMillis() + (type != null ? "." + type : ""));
            // Both streams are closed by try-with-resources, even when the copy throws. The path
            // is only added after the whole stream has been written.
            try (InputStream inputStream = activity.getContentResolver().openInputStream(intentExtraStream);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                int read;
                byte[] bytes = new byte[1024];
                while ((read = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
            }
            activity.sharedFilePaths.add(file.getAbsolutePath());
            Log.w("ShareExternalData", "handleDataFromOtherApps: ContentURI: " + intentExtraStream + " Extension: " + type + " generated file path: " + file.getAbsolutePath());

        } catch (Exception e) {
            try {
                e.printStackTrace();
                Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                activity.closeActivity();
                return;
            }catch (Exception e2) {
                e2.printStackTrace();
                Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                activity.closeActivity();
                return;
            }

        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. If
     * either path cannot be made canonical, it returns true, and the share is refused.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling directory from matching: with dataDir
            // "/data/data/app", "/data/data/app2/f" does not match, but "/data/data/app/f" does.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void onPermissionRejected() {
        Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
        activity.closeActivity();
    }
}
