package app.permission;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.broadcast.BroadcastSender;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.chat.cameraAndImage.FullscreenCameraCaptureActivity;

public class StoragePermissionListener implements AppPermissionListener {

    public final MediaCaptureFragment host;

    public StoragePermissionListener(MediaCaptureFragment host) {
        this.host = host;
    }

    public void onPermissionGranted() {
        // Ask the dialer to retry downloads that failed for lack of storage permission
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(intent);
        Intent fullScreenIntent = new Intent(((Fragment) host).getActivity(), FullscreenCameraCaptureActivity.class);
        // 55 is the request code for the fullscreen camera capture result
        ((Fragment) host).startActivityForResult(fullScreenIntent, 55);
    }

    public void onPermissionRejected() {

    }

}
