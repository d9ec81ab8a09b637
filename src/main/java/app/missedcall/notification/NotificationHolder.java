/*
 * Prepares the parts of a missed-call notification without posting it. These are an id from the
 * 30000 to 39999 cycle, the contact's name, avatar and text, and pending intents for opening the
 * chat, calling back and replying inline. The id and intents are ready when the constructor
 * returns. loadContactDetails fills contactName, avatar and a default text on a background thread,
 * so those fields may still be unset right after construction.
 */
package app.missedcall.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.chat.util.ChatUtils;
import app.notification.NotificationHelper;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;
import com.elvalio.material.R;

public class NotificationHolder {

    public Context context;
    public int notificationId;
    public PendingIntent replyIntent;
    public String number;
    public PendingIntent openChatIntent;
    public PendingIntent callBackIntent;
    public String contactName;
    public Bitmap avatar;
    public String text;
    public NotificationCompat.Action replyAction;

    /**
     * Input for the constructor; text may be null or blank to get the default message.
     */
    public static final class Params {
        public Context context;
        public String text;
        public String number;
    }

    public NotificationHolder(Params params) {
        this.context = params.context;
        this.number = params.number;
        // Shared static counter: e.g. 30000 becomes 30001, and 39999 wraps to 30000, so ids stay
        // within 30000 to 39999, apart from message and call ids.
        NotificationHelper.missedCallIdCounter = (NotificationHelper.missedCallIdCounter + 1) % 10000 + 30000;
        this.notificationId = NotificationHelper.missedCallIdCounter;
        this.text = params.text;

        loadContactDetails();

        Intent openChatIntent = new Intent(context, ChatWindowActivity.class);
        openChatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // A unique action per build keeps this PendingIntent from replacing the extras of an
        // earlier one that used request code 0.
        openChatIntent.setAction(Long.toString(System.currentTimeMillis()));
        openChatIntent.putExtra("KEY_NUMBER", number);
        openChatIntent.putExtra("KEY_GROUP_ID", "");
        this.openChatIntent = PendingIntent.getActivity(context, 0, openChatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callBackIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        callBackIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The call_back and direct_reply types keep the two broadcasts apart even when their
        // actions carry the same millisecond.
        callBackIntent.setType("call_back");
        callBackIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        callBackIntent.putExtra("missed_call_notification_number", number);
        callBackIntent.putExtra("notification_id", this.notificationId);
        this.callBackIntent = PendingIntent.getBroadcast(context, 0, callBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent replyIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        replyIntent.setAction(Long.toString(System.currentTimeMillis()));
        replyIntent.putExtra("missed_call_notification_number", number);
        replyIntent.setType("direct_reply");
        replyIntent.putExtra("target", number);
        replyIntent.putExtra("is_group_chat", false);
        replyIntent.putExtra("notification_id", this.notificationId);
        this.replyIntent = PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String replyLabel = "Your reply...";
            // The typed reply is stored under this key, e.g. "key_text_reply30001".
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + this.notificationId)
                    .setLabel(replyLabel)
                    .build();
            this.replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, "Send Message", this.replyIntent)
                    .addRemoteInput(remoteInput).build();
        } else {
            // Before API 24 there is no inline reply, so the action opens the chat window.
            this.replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, "Send Message", this.openChatIntent).build();
        }
    }

    /**
     * Runs asynchronously. The name falls back to the number and the avatar to a bitmap made from
     * that name; either bitmap is then turned into the avatar form.
     */
    public final void loadContactDetails() {
        ChatUtils.runInBackground(() -> {
            contactName = AppDatabase.getInstance().contactDao().getNameByNumber(number);
            if (contactName == null) {
                contactName = number;
            }

            avatar = DialerUtils.loadImageBitmap(context, number);
            if (avatar == null) {
                avatar = DialerUtils.createInitialBitmap(contactName, 128);
            }
            avatar = ImageUtil.toAvatarBitmap(avatar);

            // Only a null or blank text gets the default, formatted with the contact name and the
            // app name and starting with a space.
            if (text == null || text.trim().equals("")) {
                text = String.format(" " + context.getString(R.string._has_joined_app_you_can_chat_free), contactName, context.getString(R.string.app_name));
            }
        });
    }
}
