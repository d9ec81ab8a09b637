/*
 * Permission callback that passes its stored fragment to a static resume method once the
 * permission is granted.
 */
package app.permission;

import com.iftalab.runtimepermission.AppPermissionListener;

public class ResumePermissionListener implements AppPermissionListener {

    public final MediaCaptureFragment host;

    public ResumePermissionListener(MediaCaptureFragment host) {
        this.host = host;
    }

    public void onPermissionGranted() {
        MediaCaptureFragment.resumeAfterPermissionGranted(host);
    }

    /**
     * Left empty, so a rejection has no effect.
     */
    public void onPermissionRejected() {

    }

}
