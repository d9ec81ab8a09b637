/*
 * Reacts to the emoji keyboard opening by hiding the chat window's panels, refreshing its input
 * state and hiding the options panel. This is skipped while the active row is a text or media
 * message row. Closing the keyboard does nothing.
 */
package app.chat.window;

import android.view.View;
import android.widget.RelativeLayout;

import app.util.callback.MediaMessageRow;
import app.chat.row.TextMessageRow;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

public class ChatKeyboardListener implements EmojIconActions.KeyboardListener {
    public final ChatWindowActivity activity;

    public ChatKeyboardListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardOpen() {
        // A null active row fails both instanceof checks, so with no active row the panels are
        // hidden.
        if (!(ChatWindowActivity.getActiveRow(activity) instanceof TextMessageRow) && !(ChatWindowActivity.getActiveRow(activity) instanceof MediaMessageRow)) {
            ChatWindowActivity.hidePanels(activity);
            ChatWindowActivity.updateInputState(activity);
            RelativeLayout optionsPanel = ChatWindowActivity.getOptionsPanel(activity);
            optionsPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardClose() {

    }
}
