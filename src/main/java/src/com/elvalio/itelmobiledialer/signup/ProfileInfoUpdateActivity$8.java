/*
 * Callback for the NID upload; it keeps the name, email and NID for the next step. On success it
 * starts the profile picture upload and passes itself to ProfileInfoUpdateActivity$8$1, which
 * later uploads these fields. On failure it only shows a toast on the main thread, so neither the
 * picture nor the profile info is uploaded.
 */
package com.elvalio.itelmobiledialer.signup;

import android.widget.Toast;

import app.database.MainThreadPoster;
import app.download.files.DownloadCallback;

import com.elvalio.material.R;

public class ProfileInfoUpdateActivity$8 implements DownloadCallback {
    public final String val$name;
    public final String val$email;
    public final String val$nid;
    public final ProfileInfoUpdateActivity this$0;

    public ProfileInfoUpdateActivity$8(ProfileInfoUpdateActivity activity, String name, String email, String nid) {
        this$0 = activity;
        val$name = name;
        val$email = email;
        val$nid = nid;
    }

    @Override
    public void onSuccess() {
        this$0.logger.log("uploadNidToServer success");
        this$0.logger.log("uploadProfilePicToServer");
        ProfileInfoUpdateActivity.uploadFileFromCallback(this$0, this$0.profileImageUri, new ProfileInfoUpdateActivity$8$1(this));
    }

    @Override
    public void onFailure(Exception e) {
        this$0.logger.log("uploadNidToServer failed for " + e.getLocalizedMessage());
        MainThreadPoster.getInstance().post(() -> Toast.makeText(this$0, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show());
    }
}
