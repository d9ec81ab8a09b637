/*
 * On a click, hands the preview activity's file to another app for viewing. It asks
 * ImagePreviewActivity for the file's MIME type, wraps the path in a content URI from the app's
 * FileProvider, and starts an ACTION_VIEW intent with read access granted. When no type is found,
 * or no installed app can handle the intent, it shows a dialog with a single OK button instead.
 */
package app.chat.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.chat.util.ChatUtils;
import app.ui.AppContext;

import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewActivity;

import java.io.File;

public class FileOpenListener implements View.OnClickListener {

    public final ImagePreviewActivity activity;

    public FileOpenListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File file = new File(activity.filePath);
        String type = ImagePreviewActivity.getFileMimeType(activity,file);
        Log.d("PreviewDebug", "File Name " + file.getName() + " Type " + type);
        if (type != null) {
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider"; FileProvider throws
            // IllegalArgumentException when no provider with that authority covers the file's
            // folder.
            Uri fileUri = FileProvider.getUriForFile(AppContext.getInstance().context, AppContext.getInstance().context.getPackageName() + ".provider", file);
            Log.d("fileUri", "openDocument: fileUri " + fileUri);
            openFileIntent.setDataAndType(fileUri, type);
            // The receiving app needs this flag to read the content URI, because the file itself
            // stays private to this app.
            openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(openFileIntent);
            } catch (ActivityNotFoundException e) {
                AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);
                builder.setMessage("No app found to open this file").setNeutralButton("OK", null);
                Log.d("PreviewDebug", "Showing alert dialog: no app handles type " + type);
                builder.create().show();
            }
        } else {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(activity);
            builder.setMessage("Can not determine file type").setNeutralButton("OK", null);
            Log.d("PreviewDebug", "Showing alert dialog: can not determine file type");
            builder.create().show();
        }
    }
}
