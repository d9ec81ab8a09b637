// Stand-in for the runtime-permission library com.iftalab.runtimepermission (not published where
// this build reaches): each dangerous permission group checks its permissions and asks for them
// through PermissionDialogActivity.
package com.iftalab.runtimepermission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public abstract class DangerousPermission {
    private final Context context;
    private final String[] permissions;

    DangerousPermission(Context context, String... permissions) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.permissions = permissions;
    }

    public boolean hasPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Context context, AppPermissionListener listener) {
        if (hasPermission()) {
            listener.onPermissionGranted();
        } else {
            PermissionDialogActivity.request(context, permissions, listener);
        }
    }

    /** As above, telling the user first why the permission is needed. */
    public void requestPermission(Context context, AppPermissionListener listener, String explanation) {
        if (!hasPermission()) {
            Toast.makeText(context, explanation, Toast.LENGTH_LONG).show();
        }
        requestPermission(context, listener);
    }

    public static class StoragePermission extends DangerousPermission {
        StoragePermission(Context context) {
            super(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        public static StoragePermission getAccess(Context context) {
            return new StoragePermission(context);
        }
    }

    public static class ContactsPermission extends DangerousPermission {
        ContactsPermission(Context context) {
            super(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }

        public static ContactsPermission getAccess(Context context) {
            return new ContactsPermission(context);
        }
    }

    public static class CameraPermission extends DangerousPermission {
        CameraPermission(Context context) {
            super(context, Manifest.permission.CAMERA);
        }

        public static CameraPermission getAccess(Context context) {
            return new CameraPermission(context);
        }
    }

    public static class LocationPermission extends DangerousPermission {
        LocationPermission(Context context) {
            super(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        public static LocationPermission getAccess(Context context) {
            return new LocationPermission(context);
        }
    }

    public static class PhonePermission extends DangerousPermission {
        PhonePermission(Context context) {
            super(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        }

        public static PhonePermission getAccess(Context context) {
            return new PhonePermission(context);
        }
    }

    public static class MicrophonePermission extends DangerousPermission {
        MicrophonePermission(Context context) {
            super(context, Manifest.permission.RECORD_AUDIO);
        }

        public static MicrophonePermission getAccess(Context context) {
            return new MicrophonePermission(context);
        }
    }
}
