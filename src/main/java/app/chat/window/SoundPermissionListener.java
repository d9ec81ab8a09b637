/*
 * Forwards a granted runtime permission to the chat window as proceedWithPermission("sound"). A
 * rejection is ignored, so the activity gets no call in that case.
 */
package app.chat.window;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;

public class SoundPermissionListener implements AppPermissionListener {
    public final ChatWindowActivity activity;

    public SoundPermissionListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        activity.proceedWithPermission("sound");
    }

    @Override
    public void onPermissionRejected() {

    }
}
