/*
 * Chains two runtime permission checks before opening the camera through EditProfileHelper. Once
 * camera permission is granted, storage permission is checked too. If storage is already held, the
 * camera opens at once; otherwise storage is requested and the camera opens only when that is
 * granted. Rejecting either permission just logs the same localized message from helper.activity,
 * and nothing opens.
 */
package app.profile.permission;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileHelper;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

public class CameraPermissionListener implements AppPermissionListener {
    public final EditProfileHelper helper;

    public CameraPermissionListener(EditProfileHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPermissionGranted() {
        // Storage is checked only after camera access is granted, so openCamera never runs without
        // both.
        if (DangerousPermission.StoragePermission.getAccess(helper.activity).hasPermission()) {
            helper.openCamera();
        } else {
            DangerousPermission.StoragePermission.getAccess(helper.activity).requestPermission(helper.activity, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    helper.openCamera();
                }

                @Override
                public void onPermissionRejected() {
                    DebugLog.log(helper.activity.getString(R.string.cannotOpenCameraWithoutPermission));
                }
            });
        }
    }

    @Override
    public void onPermissionRejected() {
        DebugLog.log(helper.activity.getString(R.string.cannotOpenCameraWithoutPermission));
    }
}
