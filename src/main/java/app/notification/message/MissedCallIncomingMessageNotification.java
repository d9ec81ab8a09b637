package app.notification.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.notification.NotificationHelper;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;
import com.elvalio.material.R;

/**
 * The parts of a notification for a missed call that the server announced by push with a text:
 * the caller's name and picture, the text, and the intents that open the chat, call back and
 * reply. Build it off the main thread; it reads the contacts.
 */
public class MissedCallIncomingMessageNotification {

    public Context context;
    public String number;
    public String contactName;
    public String text;
    public Bitmap avatar;
    public int notificationId;
    public PendingIntent openChatIntent;
    public PendingIntent callBackIntent;
    public NotificationCompat.Action replyAction;

    public MissedCallIncomingMessageNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        text = builder.message;
        notificationId = NotificationHelper.nextMessageId();

        contactName = AppDatabase.getInstance().contactDao().getNameByNumber(number);
        if (contactName == null) {
            contactName = number;
        }
        avatar = DialerUtils.loadImageBitmap(context, number);
        if (avatar == null) {
            avatar = DialerUtils.createInitialBitmap(contactName, 128);
        }
        avatar = ImageUtil.getCircularBitmap(avatar);

        openChatIntent = receiverIntent("chat_window_intent", 0);
        callBackIntent = receiverIntent("call_back", 1);
        // The receiver reads the typed text under this key followed by the notification id.
        RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + notificationId)
                .setLabel(context.getString(R.string.your_reply))
                .build();
        replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, context.getString(R.string.message),
                receiverIntent("direct_reply", 2)).addRemoteInput(remoteInput).build();
    }

    private PendingIntent receiverIntent(String type, int requestCode) {
        Intent intent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setType(type);
        intent.putExtra("missed_call_notification_number", number);
        intent.putExtra("target", number);
        intent.putExtra("is_group_chat", false);
        intent.putExtra("notification_id", notificationId);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final class Builder {
        public Context context;
        public String number;
        public String message;
    }
}
