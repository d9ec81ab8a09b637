/*
 * Fills the views of a chat bubble: the header name, the tone-offer icon, the background image and
 * a short-lived help message. Group chats take their name from a Group built at construction.
 * One-to-one chats look up a contact name by chatKey on a background thread and post it back to
 * the main thread. flashMessage keeps a single timer in hideTimer, so a new call replaces the
 * pending restore from an earlier one.
 */
package app.chat.window;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.Preferences;
import app.chat.state.AppState;
import app.chat.util.ChatUtils;
import app.config.DialerConfig;
import app.database.MainThreadPoster;
import app.util.StringUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.model.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.material.R;

public class ChatBubbleHelper {
    public boolean isGroup;
    public Group group;
    public String chatKey;
    public CountDownTimer hideTimer;

    public ChatBubbleHelper(Context context, String chatKey, boolean isGroup) {
        this.chatKey = chatKey;
        this.isGroup = isGroup;
        if (isGroup) {
            // The group comes from the static ChatWindowActivity.groupId, not from chatKey, so
            // that id has to be set before this helper is constructed.
            group = new Group(ChatWindowActivity.groupId);
        }
    }

    public void setToneOfferIcon(ImageView toneOfferImage) {
        toneOfferImage.setImageDrawable(ChatUtils.resources.getDrawable(R.drawable.bubble_tone_offer));
    }

    public void loadName(TextView chatKeyFirstname) {
        if (isGroup) {
            chatKeyFirstname.setText(group.name);
        } else {
            ChatUtils.runInBackground(() -> {
                // The database read runs off the main thread, and the result is posted back
                // through MainThreadPoster because the TextView may only be touched on the main
                // thread.
                String name = AppDatabase.getInstance().contactDao().getNameByNumber(chatKey);

                // A null or empty name falls back to the raw chatKey, so a chat with no saved
                // contact shows its key instead of a blank.
                if (TextUtils.isEmpty(name)) {
                    name = chatKey;
                }

                // name is reassigned above, so it is copied into a final local that the posted
                // lambda can capture.
                final String resolvedName = name;

                MainThreadPoster.getInstance().post(() -> {
                    chatKeyFirstname.setText(resolvedName);
                });
            });
        }
    }

    public void loadBackground(ImageView customBackground) {
        // The background is cleared with resource 0 and the method returns only when chatVisible
        // is true and flagOne is false. In every other case the stored background is applied.
        if (AppState.chatVisible) {
            if (!DialerConfig.flagOne) {
                customBackground.setImageResource(0);
                return;
            }
        }

        // The per-chat key is built from chatKey and "_chat_background". If no value is stored
        // under it, the value under the global default key is used, and if that is missing too, 0
        // clears the image.
        customBackground.setImageResource(Preferences.getInt(StringUtils.concat(new StringBuilder(), chatKey, "_chat_background"), Preferences.getInt("ALL_CHAT_DEFAULT_BACKGROUND_KEY_chat_background", 0)));
    }

    public void flashMessage(TextView bubbleMessageHelp, TextView bubbleMessageText, String textHelp) {
        // Cancelling the old timer stops its onFinish from hiding a newer message early when calls
        // come in quick succession.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        bubbleMessageHelp.setText(textHelp);
        bubbleMessageHelp.setVisibility(View.VISIBLE);
        bubbleMessageText.setVisibility(View.GONE);
        // The message shows for 1500 ms. Ticks every 500 ms do nothing, and only onFinish restores
        // the normal text.
        hideTimer = new CountDownTimer(1500L, 500L) {
            public void onTick(long l) {

            }

            public void onFinish() {
                // The restore is posted to the view's message queue, so the visibility changes run
                // on the UI thread.
                bubbleMessageHelp.post(() -> {
                    bubbleMessageHelp.setVisibility(View.GONE);
                    bubbleMessageText.setVisibility(View.VISIBLE);
                });
            }
        };
        hideTimer.start();
    }
}
