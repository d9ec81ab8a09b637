package app.permission;

import androidx.fragment.app.Fragment;

import com.iftalab.runtimepermission.DangerousPermission;

/**
 * A page that takes a picture with the full-screen camera: it asks for the camera permission, then
 * for storage, and StoragePermissionListener opens the camera.
 */
public class MediaCaptureFragment extends Fragment {

    public void startCapture() {
        DangerousPermission.CameraPermission.getAccess(getActivity())
                .requestPermission(getActivity(), new ResumePermissionListener(this));
    }

    public static void resumeAfterPermissionGranted(MediaCaptureFragment host) {
        DangerousPermission.StoragePermission.getAccess(host.getActivity())
                .requestPermission(host.getActivity(), new StoragePermissionListener(host));
    }
}
