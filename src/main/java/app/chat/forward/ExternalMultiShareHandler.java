/*
 * Collects file paths for a share of several files sent from another app, once the storage
 * permission request is answered. On grant, each URI in the intent's stream list goes through the
 * activity's getFilePath, and each result is appended to the activity's shared path list. A
 * refusal, or any exception while reading the list, shows the failure toast and closes the
 * activity.
 */
package app.chat.forward;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.material.R;

import java.util.ArrayList;

public class ExternalMultiShareHandler implements AppPermissionListener {

    public final ShareFromExternalAppActivity activity;
    public final Intent intent;

    public ExternalMultiShareHandler(ShareFromExternalAppActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onPermissionGranted() {
        activity.notifyStoragePermissionLacking();
        try {

            // A missing extra makes size() throw; the catch reports the failure and closes the
            // activity.
            ArrayList<Uri> intentExtraStreams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            Log.w("ShareExternalData", "handleDataFromOtherApps: received image array: " + intentExtraStreams.size());
            // Paths added before a later URI throws stay in the list, even though the activity is
            // then closed.
            for (int j = 0; j < intentExtraStreams.size(); j++) {
                String path =
                        ShareFromExternalAppActivity
                                .getFilePath(activity,
                                        intentExtraStreams.get(j));
                // A null path means the URI could not be mapped to a file, so that URI is skipped
                // without ending the share.
                if (path != null)
                    activity.sharedFilePaths.add(path);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
            activity.closeActivity();
        }
    }

    @Override
    public void onPermissionRejected() {
        Toast.makeText(activity, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
        activity.closeActivity();
    }
}
