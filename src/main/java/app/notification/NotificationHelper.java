/*
 * Central holder for the notification manager handles, notification id counters, vibration
 * patterns and Android notification channels. Other classes reach it through the static instance
 * field. Its constructor must run before vibrationPatterns is read, because that is where the map
 * is filled. Message channel ids have the form name-version. Changing a channel's sound or
 * vibration means deleting it and creating one with the next version, because Android keeps those
 * settings fixed once a channel exists. Database writes and most channel work run through
 * ChatUtils.runInBackground.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.chat.data.NotificationSettingsRepository;
import app.chat.storage.CustomNotificationParam;
import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.missedcall.notification.MessageNotification;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.HashMap;

public class NotificationHelper {
    public static NotificationHelper instance;
    /**
     * nextMessageId and nextCallId advance the first two counters, and NotificationHolder advances
     * the third. Each stays in its own block of 10000: messages 10000-19999, calls 20000-29999,
     * missed calls 30000-39999.
     */
    public static int messageIdCounter = 10000;
    public static int callIdCounter = 20000;
    public static int missedCallIdCounter = 30000;
    /**
     * Fixed ids above the counter blocks, so they never clash with a cycled id.
     */
    public static final int callNotificationId = 40001;
    public static final int summeryNotificationId = 40002;
    public NotificationManagerCompat compatManager;
    public NotificationManager notificationManager;

    /**
     * Patterns use the platform form, a delay followed by alternating on and off durations in
     * milliseconds; e.g. the short pattern waits 0, vibrates 200, pauses 500, vibrates 500, pauses
     * 200.
     */
    public static final long[] noVibrationPattern = {0};
    public static final long[] shortVibrationPattern = {0, 200, 500, 500, 200};
    public static final long[] alternatingVibrationPattern = {0, 200, 500, 200, 500};
    public static final long[] longVibrationPattern = {0, 500, 500, 500, 500};

    /**
     * Maps a settings messageVibration value to a pattern; only keys 0 to 3 exist, and only after
     * the constructor has run.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, long[]> vibrationPatterns = new HashMap<>();

    /**
     * Suppresses when logged out, until USER_READY_FOR_NOTIFICATION has been set to true (default
     * false), or when SHOW_NOTIFICATION is set to false (default true).
     */
    public static boolean shouldSuppressNotifications() {
        if (!UserSession.isLoggedIn()) {
            return true;
        }
        if (!Preferences.getBoolean("USER_READY_FOR_NOTIFICATION", false)) {
            return true;
        }
        if (!Preferences.getBoolean("SHOW_NOTIFICATION", true)) {
            return true;
        }
        return false;
    }

    public static int nextMessageId() {
        // Example: 10000 gives 10001, and 19999 wraps to 10000.
        messageIdCounter = (messageIdCounter + 1) % 10000 + 10000;
        return messageIdCounter;
    }

    public static int nextCallId() {
        // Example: 20000 gives 20001, and 29999 wraps to 20000; MessageNotification also takes its
        // chat ids from here.
        callIdCounter = (callIdCounter + 1) % 10000 + 20000;
        return callIdCounter;
    }

    public static int getCallNotificationId() {
        return callNotificationId;
    }

    public static int getSummaryNotificationId() {
        return summeryNotificationId;
    }

    public NotificationHelper(Application application) {
        compatManager = NotificationManagerCompat.from(application);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only set on API 26 and later; every use in this class sits inside a matching version
            // check.
            notificationManager = application.getSystemService(NotificationManager.class);
        }
        vibrationPatterns.put(0, noVibrationPattern);
        vibrationPatterns.put(1, shortVibrationPattern);
        vibrationPatterns.put(2, alternatingVibrationPattern);
        vibrationPatterns.put(3, longVibrationPattern);
    }

    /**
     * The message channel needs the default settings from the database, so it is built in the
     * background; the call, muted and alert channels are created right away with fixed ids.
     */
    public void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChatUtils.runInBackground(() -> {

                CustomNotificationParam audioConfig = NotificationSettingsRepository.INSTANCE.getDefaultSettings();

                // Its id comes from the stored default settings, so it is the channel
                // MessageNotification.show uses when a chat has no settings of its own.
                NotificationChannel messageNotificationChannel = new NotificationChannel(audioConfig.notificationId, "Message Notification", NotificationManager.IMPORTANCE_HIGH);

                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                messageNotificationChannel.setSound(Uri.parse(audioConfig.messageRingTone), attributes);

                // If no vibration pattern selected then disable vibration for the notification.
                if (audioConfig.messageVibration == 0) {
                    messageNotificationChannel.enableVibration(false);
                } else {
                    messageNotificationChannel.enableVibration(true);
                    messageNotificationChannel.setVibrationPattern(vibrationPatterns.get(audioConfig.messageVibration));
                }
                messageNotificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(messageNotificationChannel);

            });

            NotificationChannel incomingCallChannel = new NotificationChannel("incoming_call_notification_channel",
                    "Call Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(incomingCallChannel);

            // Posts that must make no sound, ring-muted or silent messages, are sent here by
            // MessageNotification.show.
            NotificationChannel dumbNotificationChannel = new NotificationChannel("dumb_notification_channel",
                    "Muted Notification Channel", NotificationManager.IMPORTANCE_HIGH);
            dumbNotificationChannel.setSound(null, null);
            dumbNotificationChannel.setDescription("This is muted notification channel to handle notification without sound. Don't enable sound for it. Enabling sound will create misbehave and malfunctioning in application");
            dumbNotificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(dumbNotificationChannel);

            NotificationChannel applicationNotificationChannel = new NotificationChannel("app_alert_notification",
                    "Application Alert Notification", NotificationManager.IMPORTANCE_DEFAULT);
            applicationNotificationChannel.enableVibration(true);
            applicationNotificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(applicationNotificationChannel);

        }
    }

    /**
     * Deletes the channel under the settings' current id and creates a replacement with the next
     * version, e.g. "abc-2" becomes "abc-3", then stores the new id. All message notifications are
     * cancelled first, and any exception is swallowed; one thrown before the update leaves the
     * stored id unchanged.
     */
    public void updateChannel(CustomNotificationParam newSettings, String name) {
        ChatUtils.runInBackground(() -> {
            try {
                MessageNotification.cancelAll();
                // Computed before the version check, so on older versions the stored id still
                // advances even though no channel exists.
                String newId = nextChannelId(newSettings.notificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    notificationManager.deleteNotificationChannel(newSettings.notificationId);

                    NotificationChannel channel = new NotificationChannel(newId, name, NotificationManager.IMPORTANCE_HIGH);

                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    channel.setSound(Uri.parse(newSettings.messageRingTone), attributes);

                    // If no vibration pattern selected then disable vibration for the notification.
                    if (newSettings.messageVibration == 0) {
                        channel.enableVibration(false);
                    } else {
                        channel.enableVibration(true);
                        channel.setVibrationPattern(vibrationPatterns.get(newSettings.messageVibration));
                    }
                    channel.enableLights(true);
                    notificationManager.createNotificationChannel(channel);
                }

                newSettings.notificationId = newId;
                AppDatabase.getInstance().customNotificationDao().update(newSettings);
            } catch (Exception e) {
                //suppress
            }
        });
    }

    /**
     * If the settings already belong to this target, its channel id moves to the next version;
     * otherwise the chat gets the fresh id target plus "-0", e.g. "123-0". The passed settings
     * object is retargeted, marked enabled and inserted before the channel is created.
     */
    public void createChannelFor(String target, String channelName, CustomNotificationParam newSettings) {
        ChatUtils.runInBackground(() -> {
            String prevId;
            if (newSettings.target.equals(target)) {
                prevId = newSettings.notificationId;
                prevId = nextChannelId(prevId);
            } else {
                prevId = target + "-0";

            }

            newSettings.target = target;
            newSettings.notificationId = prevId;
            newSettings.customNotificationEnable = true;
            AppDatabase.getInstance().customNotificationDao().insert(newSettings);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel(newSettings.notificationId, channelName, NotificationManager.IMPORTANCE_HIGH);

                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                channel.setSound(Uri.parse(newSettings.messageRingTone), attributes);

                // If no vibration pattern selected then disable vibration for the notification.
                if (newSettings.messageVibration == 0) {
                    channel.enableVibration(false);
                } else {
                    channel.enableVibration(true);
                    channel.setVibrationPattern(vibrationPatterns.get(newSettings.messageVibration));
                }
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }

        });
    }

    /**
     * Deletes the channel but keeps its id in the settings. If these settings are later passed to
     * createChannelFor for the same target, it moves on to the next version.
     */
    public void disableChannel(CustomNotificationParam settings) {
        ChatUtils.runInBackground(() -> {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(settings.notificationId);
            }

            settings.customNotificationEnable = false;
            AppDatabase.getInstance().customNotificationDao().update(settings);

        });
    }

    /**
     * Reads only the first two dash-separated parts, e.g. "123-4" gives "123-5". An id without a
     * dash throws ArrayIndexOutOfBoundsException, and a non-numeric second part throws
     * NumberFormatException.
     */
    public final String nextChannelId(String channelId) {
        String[] contents = channelId.split("-");
        int version = Integer.parseInt(contents[1]);
        version = version + 1;
        return contents[0] + "-" + version;
    }
}
