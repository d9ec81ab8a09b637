/*
 * Continues location sharing once the runtime permission is granted. When StateFlag.enabled is
 * set, it hides the chat panels and opens LocationSendActivity. Otherwise it shares the last known
 * location straight away. A rejection is ignored.
 */
package app.chat.window;

import app.location.picker.LocationHelper;
import app.config.StateFlag;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.ims.LocationSendActivity;

public class LocationPermissionListener implements AppPermissionListener {
    public final ChatWindowActivity activity;

    public LocationPermissionListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        if (StateFlag.enabled) {
            ChatWindowActivity.hidePanels(activity);
            LocationSendActivity.start(activity);
        } else {
            ChatWindowActivity.shareLocation(activity, LocationHelper.getLastKnownLocation(activity));
        }
    }

    @Override
    public void onPermissionRejected() {

    }
}
