/*
 * Call-permission callback. On grant it dials the local access number for the number held in the
 * callback; on refusal it logs the call permission message through DebugLog, passing true as the
 * extra flag.
 */
package app.ui;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import app.chat.util.ChatUtils;
import app.util.DialerUtils;

public class CallPermissionListener implements AppPermissionListener {
    public final CallOptionCallback callback;

    public CallPermissionListener(CallOptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted() {
        // callback.number is read when permission arrives, not when this listener was created.
        DialerUtils.callLocalAccessNumber(callback.number);
    }

    @Override
    public void onPermissionRejected() {
        DebugLog.logError(ChatUtils.getString(R.string.call_permission_msg), true);
    }
}
