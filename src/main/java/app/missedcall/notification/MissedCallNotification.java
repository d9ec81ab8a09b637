/*
 * Builds one missed-call notification per phone number and merges repeated misses from the same
 * number into it. Three static maps keyed by number keep the notification id, the miss count and
 * the InboxStyle between instances. Each new instance reuses that id, appends a line to the same
 * style and raises the count, so show() replaces the earlier notification instead of adding
 * another. The constructor also looks up the contact name and photo on the calling thread. It
 * prepares broadcasts to MissedCallNotificationIntentReceiver for tapping, calling back and
 * replying, where replying is inline on API 24+ and opens the chat below that.
 */
package app.missedcall.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.data.dao.ContactDaoImpl;
import app.notification.NotificationHelper;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;
import com.elvalio.material.R;

import java.util.Hashtable;

public class MissedCallNotification {

    /**
     * Per phone number: the notification id, how many misses have been merged into it, and the
     * InboxStyle whose lines accumulate. Entries are written by every constructor call.
     */
    public static Hashtable<String, Integer> notificationIds = new Hashtable<>();
    public static Hashtable<String, Integer> missedCallCounts = new Hashtable<>();
    public static Hashtable<String, NotificationCompat.InboxStyle> inboxStyles = new Hashtable<>();

    public String phoneNumber;
    public Context context;
    public boolean isVideoCall;
    public Bitmap largeIcon;
    public String contactName;
    public int notificationId;
    public PendingIntent contentIntent;
    public PendingIntent chatIntent;
    public PendingIntent callBackIntent;
    public PendingIntent replyIntent;
    public NotificationCompat.InboxStyle style;
    public NotificationCompat.Action replyAction;

    private MissedCallNotification(Builder builder) {
        phoneNumber = builder.phoneNumber;
        context = builder.context;
        isVideoCall = builder.isVideoCall;

        // A known number reuses its stored id, so notify() in show() replaces that number's
        // existing notification. A new number gets a fresh id from nextMessageId().
        if (notificationIds.containsKey(phoneNumber) && notificationIds.get(phoneNumber) != null) {
            Integer notificationId = notificationIds.get(phoneNumber);
            if (notificationId != null) {
                this.notificationId = notificationId;
            } else {
                this.notificationId = NotificationHelper.nextMessageId();
            }
        } else {
            notificationId = NotificationHelper.nextMessageId();
        }
        notificationIds.put(phoneNumber, this.notificationId);

        // Reusing the stored style object is what lets lines pile up: a second miss adds its line
        // to the same InboxStyle that already holds the first.
        if (inboxStyles.containsKey(phoneNumber) && inboxStyles.get(phoneNumber) != null) {
            style = inboxStyles.get(phoneNumber);
        } else {
            style = new NotificationCompat.InboxStyle();
        }
        inboxStyles.put(phoneNumber, style);


        ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();

        // The database lookup and the bitmap loading below run synchronously on whatever thread
        // calls build(). An unknown number is shown as itself.
        contactName = contactDao.getNameByNumber(phoneNumber);
        if (contactName == null) {
            contactName = phoneNumber;
        }

        largeIcon = DialerUtils.loadImageBitmap(context, phoneNumber);

        if (largeIcon == null) {
            largeIcon = DialerUtils.createInitialBitmap(contactName, 128);
        }

        // The photo, or else a 128-pixel initials bitmap built from the resolved name, is cropped
        // to a circle before use as the large icon.
        largeIcon = ImageUtil.getCircularBitmap(largeIcon);


        if (!isVideoCall) {
            style.addLine(context.getString(R.string.missed_audio_call));
        } else {
            style.addLine(context.getString(R.string.missed_video_call));
        }

        style.setBigContentTitle(String.format(context.getString(R.string.missed_call_colon_name), contactName));

        int missedCallCount;
        // Worked example: the first miss from a number stores 1 and uses the plain summary. The
        // second reads 1, stores 2 and formats missed_call_with_count with 2. The third stores 3,
        // and so on.
        if (missedCallCounts.containsKey(phoneNumber)) {
            Integer missedCallCount1 = missedCallCounts.get(phoneNumber);
            if (missedCallCount1 != null) {
                missedCallCount = missedCallCount1 + 1;
                style.setSummaryText(String.format(context.getString(R.string.missed_call_with_count), missedCallCount));
            } else {
                missedCallCount = 1;
                style.setSummaryText(context.getString(R.string.missed_call));
            }
        } else {
            missedCallCount = 1;
            style.setSummaryText(context.getString(R.string.missed_call));
        }
        missedCallCounts.put(phoneNumber, missedCallCount);


        Intent contentIntentUser = new Intent(context, MissedCallNotificationIntentReceiver.class);
        String UNIQUE_NOTI_ID = Long.toString(System.currentTimeMillis());
        // A millisecond timestamp as the action, plus a distinct type per intent, keeps each
        // PendingIntent from matching earlier ones. Otherwise request code 0 with
        // FLAG_UPDATE_CURRENT would reuse them, and extras such as the number are ignored in that
        // match.
        contentIntentUser.setAction(UNIQUE_NOTI_ID);
        contentIntentUser.setType("content_intent");
        contentIntentUser.putExtra("missed_call_notification_number", phoneNumber);
        contentIntent = PendingIntent.getBroadcast(context, 0, contentIntentUser, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent chatIntentUser = new Intent(context, MissedCallNotificationIntentReceiver.class);
        UNIQUE_NOTI_ID = Long.toString(System.currentTimeMillis());
        chatIntentUser.setAction(UNIQUE_NOTI_ID);
        chatIntentUser.setType("chat_window_intent");
        chatIntentUser.putExtra("missed_call_notification_number", phoneNumber);
        chatIntent = PendingIntent.getBroadcast(context, 0, chatIntentUser, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent callBackIntentUser = new Intent(context, MissedCallNotificationIntentReceiver.class);
        UNIQUE_NOTI_ID = Long.toString(System.currentTimeMillis());
        callBackIntentUser.setAction(UNIQUE_NOTI_ID);
        callBackIntentUser.setType("call_back");
        callBackIntentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callBackIntentUser.putExtra("missed_call_notification_number", phoneNumber);
        // The notification id travels with the call-back and reply broadcasts so the receiver can
        // tell which notification the action came from.
        callBackIntentUser.putExtra("notification_id", notificationId);
        callBackIntent = PendingIntent.getBroadcast(context, 0, callBackIntentUser, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent replyIntentUser = new Intent(context, MissedCallNotificationIntentReceiver.class);
        replyIntentUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        UNIQUE_NOTI_ID = Long.toString(System.currentTimeMillis());
        replyIntentUser.setAction(UNIQUE_NOTI_ID);
        replyIntentUser.putExtra("missed_call_notification_number", phoneNumber);
        replyIntentUser.setType("direct_reply");
        // The reply target is the same phone number, marked as a one-to-one chat rather than a
        // group.
        replyIntentUser.putExtra("target", phoneNumber);
        replyIntentUser.putExtra("is_group_chat", false);

        replyIntentUser.putExtra("notification_id", notificationId);


        replyIntent = PendingIntent.getBroadcast(context, 0, replyIntentUser,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // From API 24 (N) the action carries a RemoteInput, so the user types the reply in the
        // notification. Older versions get a plain action that fires chatIntent to open the chat
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            String replyLabel = context.getString(R.string.your_reply);


            String key_text_reply = "key_text_reply";

            // The RemoteInput key includes the notification id; for id 7 it is "key_text_reply7".
            // The same key can be rebuilt from the notification_id extra to read the typed text.
            key_text_reply = new StringBuilder().append(key_text_reply).append(notificationId).toString();

            RemoteInput remoteInput = new RemoteInput.Builder(key_text_reply)
                    .setLabel(replyLabel)
                    .build();

            replyAction =
                    new NotificationCompat.Action.Builder(
                            R.drawable.ic_send,
                            context.getString(R.string.message),
                            replyIntent)
                            .addRemoteInput(remoteInput)
                            .build();
        } else {
            replyAction =
                    new NotificationCompat.Action.Builder(
                            R.drawable.ic_send,
                            context.getString(R.string.message),
                            chatIntent)
                            .build();
        }


    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void show() {
        String summaryId = "missed_call_group";
        // Each number gets its own group key, for example "missed_call_group" followed by the
        // number, so misses from different numbers are not bundled together.
        summaryId = new StringBuilder().append(summaryId).append(phoneNumber).toString();
        Notification notification = new NotificationCompat.Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(contactName)
                .setLargeIcon(largeIcon)
                .setContentText(context.getString(R.string.missed_call))
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, context.getString(R.string.call_back), callBackIntent)
                .addAction(replyAction)
                .setGroup(summaryId)
                .build();

        NotificationHelper.instance.compatManager.notify(notificationId, notification);
    }

    public static final class Builder {
        public String phoneNumber;
        public boolean isVideoCall = false;

        public Context context;

        public Builder() {
        }

        public MissedCallNotification build() {
            return new MissedCallNotification(this);
        }
    }
}
