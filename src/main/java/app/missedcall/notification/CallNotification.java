/*
 * Shows, refreshes and removes the Android notification for the call in progress. The constructor
 * copies the number and direction from the Builder and starts a background lookup. It also builds
 * two PendingIntents to the call screen: one opens it, the other carries an end-call extra. show()
 * records the instance in the static `showing` field and posts the notification. When the lookup
 * has filled the title and a round icon, it posts the notification again, but only if that same
 * instance is still the one showing. cancelNotification() clears `showing` and removes the
 * notification.
 */
package app.missedcall.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.MainThreadPoster;
import app.data.dao.ContactDaoImpl;
import app.notification.NotificationHelper;
import app.util.DialerUtils;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

public class CallNotification {

    public String contactName;
    /**
     * Volatile because the background lookup and a main-thread callback write these fields, and
     * show() reads them from whichever thread calls it.
     */
    public volatile String title;
    public volatile Bitmap largeIcon;
    /**
     * The instance whose notification should currently be visible. It is compared by identity, so
     * a late lookup for an older call cannot post over a newer one.
     */
    private static volatile CallNotification showing;
    public Context context;
    public boolean isOutgoing;
    public int notificationId;
    public PendingIntent contentIntent;
    public PendingIntent endCallIntent;

    private CallNotification(Builder builder) {
        context = builder.context;
        contactName = builder.contactName;
        isOutgoing = builder.isOutgoing;

        // the running call notification always uses id 40002
        NotificationHelper.getSummaryNotificationId();
        notificationId = 40002;

        // Runs in the background and fills title and largeIcon later, so show() called right after
        // build() can see them still null; a notification shown and not cancelled is posted again once
        // they load.
        loadContactName();

        Intent contentIntent1 = new Intent(context, CallFrameGUIActivityAppRTC.class);
        contentIntent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 here and 1 for the end-call intent keep the two PendingIntents apart.
        // Both target the same activity, and extras are not part of PendingIntent matching.
        contentIntent = PendingIntent.getActivity(context, 0, contentIntent1, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent endCallIntent1 = new Intent(context, CallFrameGUIActivityAppRTC.class);
        String UNIQUE_NOTI_ID = Long.toString(System.currentTimeMillis());
        contentIntent1.setAction(UNIQUE_NOTI_ID);
        endCallIntent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The "dismiss" value under this key is what tells the call screen that the end-call
        // action was tapped rather than the notification body.
        endCallIntent1.putExtra("app.intent.running_call", "dismiss");
        endCallIntent = PendingIntent.getActivity(context, 1, endCallIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static void cancelNotification() {
        // Cleared before cancelling, so a lookup that finishes afterwards sees `showing != this`
        // and does not post the notification again.
        showing = null;
        NotificationManagerCompat notificationManagerCompat = NotificationHelper.instance.compatManager;
        NotificationHelper.getSummaryNotificationId();
        notificationManagerCompat.cancel(40002);

        NotificationManagerCompat instance = NotificationHelper.instance.compatManager;
        NotificationHelper.getSummaryNotificationId();

        instance.cancel(40002);
    }

    public void show() {
        // Set before the suppression check, so a suppressed notification still counts as showing.
        // When the lookup finishes it calls show() again, and the check runs again.
        showing = this;

        if (NotificationHelper.shouldSuppressNotifications()) {
            return;
        }

        // Title and large icon may still be null on the first call; the repost from
        // loadContactName supplies them.
        Notification notification = new NotificationCompat.Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(isOutgoing ? context.getString(R.string.running_outgoing_call) : context.getString(R.string.running_incoming_call))
                .setLargeIcon(largeIcon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .addAction(R.drawable.ic_call_reject, context.getString(R.string.end_call), endCallIntent)
                .setGroup("running_call_group")
                .build();

        NotificationHelper.instance.compatManager.notify(notificationId, notification);
    }

    public final void loadContactName() {
        ChatUtils.runInBackground(() -> {

            ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();


            // contactName holds the phone number passed to the Builder. If the contact table has
            // no name for it, the number itself becomes the title.
            title = contactDao.getNameByNumber(contactName);
            if (title == null) {
                title = contactName;
            }

            // The photo or initials bitmap is built in a task posted through MainThreadPoster,
            // after the name lookup. The initials fallback uses a 128-pixel size and the resolved
            // title.
            MainThreadPoster.getInstance().post(() -> {
                largeIcon = DialerUtils.loadImageBitmap(context, contactName);

                if (largeIcon == null) {
                    largeIcon = DialerUtils.createInitialBitmap(title, 128);
                }

                largeIcon = ImageUtil.getCircularBitmap(largeIcon);

                // Reposts only for the instance still recorded as showing; a cancelled or replaced
                // notification stays gone.
                if (showing == this) {
                    show();
                }
            });
        });
    }

    public static final class Builder {
        public String contactName;
        public boolean isOutgoing;

        public Context context;

        public Builder() {
        }

        public CallNotification build() {
            return new CallNotification(this);
        }
    }
}
