package app.ui;

import android.app.Activity;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.util.IntentUtil;

/**
 * Places the call the user picked in the call-option dialog: an app-out call through the server,
 * or, once the phone permission is granted, a call through the local access number.
 */
public class CallOptionCallback implements CallOptionListener {
    public final Activity activity;
    public final String number;

    public CallOptionCallback(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onCallSelected() {
        if (AppUtil.isNetworkConnected(activity)) {
            IntentUtil.sendPaidCall(activity, number);
        } else {
            AppUtil.showNoInternetDialog(activity);
        }
    }

    @Override
    public void onLocalAccessCallSelected() {
        DangerousPermission.PhonePermission.getAccess(activity).requestPermission(activity, new CallPermissionListener(this));
    }
}
