/*
 * Handles the result of the profile picture upload, which starts only after the NID upload
 * succeeds. On success it uploads name, email and NID, copies the chosen image into the local
 * profile image file, broadcasts the change and shows the cached image. On failure it shows a
 * toast and still uploads the text fields.
 */
package com.elvalio.itelmobiledialer.signup;

import android.widget.Toast;

import app.download.files.DownloadCallback;
import app.download.files.MediaFileManager;

import com.elvalio.material.R;

import java.io.File;

public class ProfileInfoUpdateActivity$8$1 implements DownloadCallback {
	public final ProfileInfoUpdateActivity$8 this$1;

	public ProfileInfoUpdateActivity$8$1(ProfileInfoUpdateActivity$8 outer) {
		this$1 = outer;
	}

	@Override
	public void onSuccess() {
		this$1.this$0.logger.log("uploadProfilePicToServer success");

		ProfileInfoUpdateActivity.uploadProfileInfoFromCallback(this$1.this$0, this$1.val$name, this$1.val$email, this$1.val$nid);

		// The path of profileImageUri is used as a local file, so this assumes the URI points to a
		// file path.
		File f = new File(this$1.this$0.profileImageUri.getPath());
		ProfileInfoUpdateActivity.copyFile(f, MediaFileManager.profileImageFile((String) null));

		ProfileInfoUpdateActivity.sendProfileChangedBroadcastFor(this$1.this$0);
		ProfileInfoUpdateActivity.showCachedImageFor(this$1.this$0);
	}

	@Override
	public void onFailure(Exception e) {
		this$1.this$0.logger.log("uploadProfilePicToServer failed for " + e.getLocalizedMessage());
		// The toast is shown directly here, while ProfileInfoUpdateActivity$8 posts its toast to
		// the main thread.
		Toast.makeText(this$1.this$0, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();

		ProfileInfoUpdateActivity.uploadProfileInfoFromCallback(this$1.this$0, this$1.val$name, this$1.val$email, this$1.val$nid);
	}
}
