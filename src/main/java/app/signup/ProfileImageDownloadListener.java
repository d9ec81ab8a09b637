/*
 * Handles the result of the profile-image download for the profile update screen. Both success and
 * error hide the progress, lower the activity's nidRequestCode by 30 and, when the screen has that
 * field, start the next image download. Success also decodes the file at the returned path into
 * the image view.
 */
package app.signup;

import android.util.Log;

import app.download.files.MediaFileManager;

import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivity;

public class ProfileImageDownloadListener implements FileDownloadListener {

  public final ProfileInfoUpdateActivity activity;

  public ProfileImageDownloadListener(ProfileInfoUpdateActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDownloadFinished(String s) {
    activity.hideProgress();
    activity.nidRequestCode -= 30;
    // The bitmap is decoded at a sample size matched to the image view's current width and height,
    // not at full resolution.
    activity.profileImageView.setImageBitmap(MediaFileManager
      .decodeSampledBitmap(s, activity.profileImageView.getWidth(), activity.profileImageView.getHeight()));
    if(activity.hasNidField()) activity.downloadNidImage();
  }

  @Override
  public void onDownloadError(FileApiError fileApiError) {
    activity.hideProgress();
    Log.i("profileInfo", fileApiError.getMessage());
    // The same adjustment and follow-up as on success, so the next download step runs whether or
    // not this download worked.
    activity.nidRequestCode -= 30;
    if(activity.hasNidField()) activity.downloadNidImage();
  }

  @Override
  public void onDownloadProgress(int i) {
    Log.i("profileInfo", "Profile Image Download Progress =" + i);
  }
}
