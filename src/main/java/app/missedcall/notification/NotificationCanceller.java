/*
 * Cancels the notification posted under NotificationHelper's fixed call id, 40001, which none of
 * the cycled id counters reaches.
 */
package app.missedcall.notification;

import app.notification.NotificationHelper;

public class NotificationCanceller {
    public static void cancelCallNotifications(){
        NotificationHelper.instance.compatManager.cancel(NotificationHelper.getCallNotificationId());
        NotificationHelper.instance.compatManager.cancel(NotificationHelper.getCallNotificationId());
    }
}
