// Stand-in for the runtime-permission library com.iftalab.runtimepermission (not published where
// this build reaches): a screen without a view of its own that asks the platform for permissions
// and tells the waiting listener the answer.
package com.iftalab.runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

public class PermissionDialogActivity extends Activity {
    public enum PermissionType {
        Storage, Contacts, Camera, Location, Phone, Microphone
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST = "request";
    private static final SparseArray<AppPermissionListener> waiting = new SparseArray<>();
    private static int nextRequest = 1;

    public static void takePermission(Context context, PermissionType type, AppPermissionListener listener) {
        DangerousPermission permission;
        switch (type) {
            case Contacts: permission = DangerousPermission.ContactsPermission.getAccess(context); break;
            case Camera: permission = DangerousPermission.CameraPermission.getAccess(context); break;
            case Location: permission = DangerousPermission.LocationPermission.getAccess(context); break;
            case Phone: permission = DangerousPermission.PhonePermission.getAccess(context); break;
            case Microphone: permission = DangerousPermission.MicrophonePermission.getAccess(context); break;
            default: permission = DangerousPermission.StoragePermission.getAccess(context); break;
        }
        permission.requestPermission(context, listener);
    }

    static synchronized void request(Context context, String[] permissions, AppPermissionListener listener) {
        int request = nextRequest++;
        waiting.put(request, listener);
        Intent intent = new Intent(context, PermissionDialogActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_REQUEST, request);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), getIntent().getIntExtra(EXTRA_REQUEST, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppPermissionListener listener;
        synchronized (PermissionDialogActivity.class) {
            listener = waiting.get(requestCode);
            waiting.remove(requestCode);
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finish();
        if (listener != null) {
            if (granted) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionRejected();
            }
        }
    }
}
