/*
 * Opens the gallery through EditProfileHelper when the permission is granted. On rejection it only
 * logs a localized message from the helper's activity.
 */
package app.profile.permission;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileHelper;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

public class GalleryPermissionListener implements AppPermissionListener {

    public final EditProfileHelper helper;

    public GalleryPermissionListener(EditProfileHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPermissionGranted() {
        helper.openGallery();
    }

    @Override
    public void onPermissionRejected() {
        DebugLog.log(helper.activity.getString(R.string.cannotAccessGalleryWithoutPermission));
    }
}
