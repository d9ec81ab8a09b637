/*
 * Posts a MakeCallWithCheckingPermission chat window event with the value 0 when a missed call row
 * without a parsed call type is tapped.
 */
package app.chat.viewholder;

import android.view.View;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;

public class MissedCallClickListener implements View.OnClickListener {

    public MissedCallClickListener(MissedCallViewHolder holder) {

    }

    @Override
    public void onClick(View v) {
        ChatUtils.postEvent(ChatWindowEvent.MakeCallWithCheckingPermission, 0);
    }
}
