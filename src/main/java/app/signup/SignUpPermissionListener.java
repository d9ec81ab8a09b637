/*
 * Permission callback for sign-up: a grant sets the activity's phone-permission flag, and a
 * rejection does not close the screen but calls its sign-up hook to continue.
 */
package app.signup;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;

public class SignUpPermissionListener implements AppPermissionListener {

    public final SignUpActivity activity;

    public SignUpPermissionListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        activity.hasPhonePermission = true;
    }

    @Override
    public void onPermissionRejected() {
        activity.onSignUpHook();
    }
}
