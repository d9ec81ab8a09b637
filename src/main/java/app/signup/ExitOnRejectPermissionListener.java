/*
 * Permission callback for the sign-up screen: a grant marks the activity as holding the phone
 * permission, and a rejection finishes the activity.
 */
package app.signup;


import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;

public class ExitOnRejectPermissionListener implements AppPermissionListener {

  public final SignUpActivity activity;

  public ExitOnRejectPermissionListener(SignUpActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPermissionGranted() {
    activity.hasPhonePermission = true;
  }

  @Override
  public void onPermissionRejected() {
    activity.finish();
  }
}
