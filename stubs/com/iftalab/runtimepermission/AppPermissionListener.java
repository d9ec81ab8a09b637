// Stand-in for the runtime-permission library com.iftalab.runtimepermission (not published where
// this build reaches): the members the app calls, on top of the platform permission API.
package com.iftalab.runtimepermission;

public interface AppPermissionListener {
    void onPermissionGranted();

    void onPermissionRejected();
}
