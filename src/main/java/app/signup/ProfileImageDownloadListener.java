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
    ProfileInfoUpdateActivity.hideProgressFromCallback(activity);
    activity.nidRequestCode -= 30;
    activity.profileImageView.setImageBitmap(MediaFileManager
      .decodeSampledBitmap(s, activity.profileImageView.getWidth(), activity.profileImageView.getHeight()));
    if(ProfileInfoUpdateActivity.hasNidFieldOf(activity)) ProfileInfoUpdateActivity.downloadNidImageFor(activity);
  }

  @Override
  public void onDownloadError(FileApiError fileApiError) {
    ProfileInfoUpdateActivity.hideProgressFromCallback(activity);
    Log.i("profileInfo", fileApiError.getMessage());
    activity.nidRequestCode -= 30;
    if(ProfileInfoUpdateActivity.hasNidFieldOf(activity)) ProfileInfoUpdateActivity.downloadNidImageFor(activity);
  }

  @Override
  public void onDownloadProgress(int i) {
    Log.i("profileInfo", "Profile Image Download Progress =" + i);
  }
}
