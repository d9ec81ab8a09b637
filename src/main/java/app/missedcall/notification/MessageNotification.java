/*
 * Builds a chat message notification in MessagingStyle and posts it. Static per-conversation
 * tables let repeated messages of one chat and encryption type pile up in the same style under the
 * same notification id. Building through Builder runs the whole constructor: it resolves the
 * title, reuses or creates the style, picks the id, appends the new messages and prepares the
 * open, reply and mark-read pending intents. show must be called afterwards; it checks
 * suppression, picks a channel in the background and posts. cancelAll and cancelConversation drop
 * the stored ids and styles, so the next message starts a fresh notification.
 */
package app.missedcall.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.data.NotificationSettingsRepository;
import app.chat.state.AppState;
import app.chat.storage.CustomNotificationParam;
import app.chat.util.ChatUtils;
import app.config.ChatSettingsConfig;
import app.messaging.CallRecord;
import app.notification.NotificationHelper;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MessageNotificationIntentReceiver;
import com.elvalio.material.R;

import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class MessageNotification {

    public Context context;
    public String number;
    public NotificationCompat.MessagingStyle style;
    public String conversationKey;
    /**
     * Sender used for the user's own messages; it is reassigned each time a new style is created
     * and is shared by all instances.
     */
    public static Person selfPerson;
    /**
     * MessagingStyle per historyKey; reusing it keeps earlier messages visible when a later
     * message updates the same notification.
     */
    public static Hashtable<String, NotificationCompat.MessagingStyle> styles = new Hashtable<>();
    /**
     * Notification id per historyKey, so each update of one conversation replaces the same posted
     * notification.
     */
    public static Hashtable<String, Integer> notificationIds = new Hashtable<>();
    /**
     * Per historyKey, the display names of notified messages, each ended with ';', e.g.
     * "Ann;Bob;". This class only appends to it, and cancelAll does not clear it.
     */
    public static Hashtable<String, String> messageHistory = new Hashtable<>();
    public PendingIntent contentIntent;

    public PendingIntent markReadIntent;
    public PendingIntent replyIntent;
    public String groupId;

    /**
     * conversationKey plus "-e2e-" plus encryptionType; this is the key of all three static
     * tables.
     */
    public String historyKey;

    public List<CallRecord> messages;
    public int notificationId;
    public String text;
    public boolean silent;
    public NotificationCompat.Action markReadAction;
    public NotificationCompat.Action replyAction;

    public String title;
    public int encryptionType;
    /**
     * When true, show builds the notification but never posts it.
     */
    public boolean muted;
    public boolean ringMuted;

    /**
     * Plain field holder: callers assign fields directly, then build runs every lookup and the
     * intent setup in the constructor.
     */
    public static final class Builder {

        public Context context;

        public String number;
        public List<CallRecord> messages;

        public String groupId;
        public boolean silent = false;

        public String text;
        public int encryptionType;

        public MessageNotification build() {
            return new MessageNotification(this);
        }

    }

    public static Builder createBuilder(){
        return new Builder();
    }

    /**
     * Cancels each tracked notification and empties the id and style tables. messageHistory is
     * left as is, so names collected earlier still form the start of later history strings.
     */
    public static void cancelAll() {
        for (String key : notificationIds.keySet()) {
            Integer currentId = notificationIds.get(key);
            if (currentId != null) {
                NotificationHelper.instance.compatManager.cancel(currentId);
                NotificationHelper.instance.compatManager.cancel(currentId);
                NotificationHelper.instance.compatManager.cancel(currentId);
            }
        }
        notificationIds.clear();
        styles.clear();
    }

    private MessageNotification(Builder builder) {
        this.number = builder.number;
        this.groupId = builder.groupId;
        this.context = builder.context;


        this.messages = builder.messages;
        this.silent = builder.silent;
        this.text = builder.text;
        this.encryptionType = builder.encryptionType;

        // The conversation key is the group id for group chats, otherwise the number.
        if (groupId == null || groupId.trim().equals("")) {
            conversationKey = number;
            title = AppDatabase.getInstance().contactDao().getNameByNumber(conversationKey);
            if (title == null) {
                title = number;
            }

            // If this is not group chat then append the encryption type
            if (encryptionType == 1) {
                // Encrypted one-to-one chats get the label appended, e.g. "Ann" becomes "Ann:"
                // followed by the encrypted_message string; group titles never get it.
                title = title + ":" + context.getString(R.string.encrypted_message);
            }
        } else {
            conversationKey = groupId;
            title = AppDatabase.getInstance().groupDao().getGroupName(conversationKey);
            // Group names stored with the "_:::*:::_" marker keep only the part before it, e.g.
            // "Family_:::*:::_x" gives "Family"; without the marker the whole name is used.
            int indexOfSplitter = title.indexOf("_:::*:::_");
            if (indexOfSplitter != -1) {
                title = title.substring(0, indexOfSplitter);
            }
        }
        // Example: number "123" with encryptionType 1 gives "123-e2e-1", so the plain and
        // encrypted chats with one contact keep separate styles, ids and histories.
        historyKey = conversationKey + "-e2e-" + encryptionType;

        // A reused style already carries earlier messages and its title. A new one gets the user
        // as the self Person, with a fallback icon when no avatar bitmap of the user's own loads.
        if (styles.containsKey(historyKey)) {
            style = styles.get(historyKey);
        } else {
            String userNumber = UserSession.getUserNumber();

            Bitmap userAvatar = DialerUtils.loadImageBitmap(context, null);
            IconCompat userAvatarIcon;
            if (userAvatar == null) {
                userAvatarIcon = IconCompat.createWithResource(context, R.drawable.person);
            } else {
                userAvatarIcon = IconCompat.createWithBitmap(ImageUtil.toAvatarBitmap(userAvatar));
            }

            selfPerson = new Person.Builder()
                    .setName(userNumber + "(" + context.getString(R.string.you_) + ")")
                    .setIcon(userAvatarIcon)
                    .build();

            style = new NotificationCompat.MessagingStyle(selfPerson);
            style.setConversationTitle(title);
            styles.put(historyKey, style);
        }

        // Existing conversations keep their id; a new one draws from nextCallId, which cycles
        // through 20000 to 29999.
        if (notificationIds != null && notificationIds.containsKey(historyKey) && notificationIds.get(historyKey) != null) {
            Integer currentId = notificationIds.get(historyKey);
            if (currentId == null) {
                notificationId = NotificationHelper.nextCallId();
                notificationIds.put(historyKey, notificationId);
            } else {
                notificationId = currentId;
            }
        } else {
            notificationId = NotificationHelper.nextCallId();
            notificationIds.put(historyKey, notificationId);
        }

        // Incoming messages are added with the contact as sender; the silent path instead adds the
        // builder's text as the user's own message.
        if (!silent) {
            try {
                StringBuilder contactsString = new StringBuilder();
                if (messageHistory.containsKey(historyKey)) {
                    contactsString = new StringBuilder(Objects.requireNonNull(messageHistory.get(historyKey)));
                }
                for (CallRecord message : messages) {
                    // The sender name and avatar come from the builder's number for every record,
                    // not from the record, and fall back to the number and a default icon.
                    String contactName = AppDatabase.getInstance().contactDao().getNameByNumber(number);
                    if (contactName == null) {
                        contactName = number;
                    }

                    Bitmap contactAvatar = DialerUtils.loadImageBitmap(context, number);
                    IconCompat contactAvatarIcon;
                    if (contactAvatar == null) {
                        contactAvatarIcon = IconCompat.createWithResource(context, R.drawable.person);
                    } else {
                        contactAvatarIcon = IconCompat.createWithBitmap(ImageUtil.toAvatarBitmap(contactAvatar));
                    }

                    Person sender = new Person.Builder()
                            .setName(contactName)
                            .setIcon(contactAvatarIcon)
                            .build();

                    // The record's uri field is the shown text, and the timestamp is the current
                    // time.
                    style.addMessage(new NotificationCompat.MessagingStyle.Message(message.uri, System.currentTimeMillis(), sender));
                    contactsString.append(message.displayName).append(";");
                }
                // Stored only after the loop finishes, so after a ConcurrentModificationException
                // the messages already added stay in the style, but this call's names are left out
                // of the history.
                messageHistory.put(historyKey, contactsString.toString());
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        } else {
            style.addMessage(text, System.currentTimeMillis(), selfPerson);
        }

        Intent contentIntent = new Intent(context, ChatWindowActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fresh action per build makes this Intent differ from earlier ones, so request code 0
        // with FLAG_UPDATE_CURRENT gives a new PendingIntent instead of overwriting the extras of
        // one already shown.
        contentIntent.setAction(Long.toString(System.currentTimeMillis()));
        contentIntent.putExtra("KEY_NUMBER", number);
        contentIntent.putExtra("KEY_GROUP_ID", groupId);
        // Check if the chat has encryption
        contentIntent.putExtra("KEY_IS_ENCRYPTED", encryptionType == 1);
        this.contentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent replyIntent = new Intent(context, MessageNotificationIntentReceiver.class);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        replyIntent.setAction(Long.toString(System.currentTimeMillis()));
        replyIntent.setType("direct_reply");
        replyIntent.putExtra("target", conversationKey);
        // True only when the group branch picked groupId as the key; a null groupId gives false.
        replyIntent.putExtra("is_group_chat", conversationKey.equals(groupId));
        replyIntent.putExtra("notification_id", notificationId);
        replyIntent.putExtra("is_encrypted", encryptionType);
        this.replyIntent = PendingIntent.getBroadcast(context, 0,
                replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent markReadIntent = new Intent(context, MessageNotificationIntentReceiver.class);
        markReadIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        markReadIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The type keeps this Intent distinct from the reply Intent even when both get the same
        // millisecond action.
        markReadIntent.setType("mark_as_read");
        markReadIntent.putExtra("target", conversationKey);
        markReadIntent.putExtra("is_group_chat", conversationKey.equals(groupId));
        markReadIntent.putExtra("notification_id", notificationId);
        markReadIntent.putExtra("is_encrypted", encryptionType);
        this.markReadIntent = PendingIntent.getBroadcast(context, 0,
                markReadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Initialize actions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String replyLabel = context.getString(R.string.your_reply);
            // The typed reply is stored under this per-notification key, e.g.
            // "key_text_reply20001", so reading it requires building the same string.
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + notificationId)
                    .setLabel(replyLabel)
                    .build();
            this.replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, context.getString(R.string.reply), this.replyIntent)
                    .addRemoteInput(remoteInput).build();
        } else {
            // Inline reply needs API 24, so older devices get a reply button that just opens the
            // chat window.
            this.replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send, context.getString(R.string.reply), this.contentIntent).build();
        }

        this.markReadAction = new NotificationCompat.Action.Builder(R.drawable.ic_checked, context.getString(R.string.mark_as_read), this.markReadIntent).build();

        // Load ring mute and mute status
        ringMuted = Preferences.getLong(conversationKey + "RING_MUTE_STATUS", -1) >= System.currentTimeMillis();
        // ringMuted above holds while the stored RING_MUTE_STATUS time is in the future, e.g. now
        // plus 60000 mutes ringing for a minute; the -1 default never mutes.
        muted = Preferences.getBoolean(conversationKey + "NOTIFICATION_MUTE_STATUS", false);
    }

    /**
     * The key is built like historyKey, so the first argument must be the conversation key: the
     * group id for groups, otherwise the number. messageHistory is kept.
     */
    public static void cancelConversation(String number, int encryptionType) {
        String conversationKey =  number + "-e2e-" + encryptionType;
        if (notificationIds != null && notificationIds.containsKey(conversationKey)) {
            Integer currentId = notificationIds.get(conversationKey);
            if (currentId != null) {
                NotificationHelper.instance.compatManager.cancel(currentId);
                NotificationHelper.instance.compatManager.cancel(currentId);
                NotificationHelper.instance.compatManager.cancel(currentId);
            }
            notificationIds.remove(conversationKey);
        }

        if (styles != null) {
            styles.remove(conversationKey);
        }
    }

    /**
     * Nothing is posted when the chat is open, notifications are suppressed, encryption is off for
     * an encrypted message, no settings exist at all, or popups are disabled.
     */
    public void show() {
        // Skip when the user already has this conversation open.
        if (AppState.isConversationOpen(number, groupId, encryptionType)) return;
        if (NotificationHelper.shouldSuppressNotifications()) return;
        if (encryptionType == 1 && !ChatSettingsConfig.encryptedChatEnabled) return;

        // Settings are read from the repository on a background thread, so the post happens after
        // show returns.
        ChatUtils.runInBackground(() -> {

            CustomNotificationParam newSettings;
            newSettings = NotificationSettingsRepository.INSTANCE.getSettings(conversationKey);

            if (newSettings == null) {
                // A chat without settings of its own gets its channel from the default settings.
                newSettings = NotificationSettingsRepository.INSTANCE.getDefaultSettings();
                if (newSettings == null) return;
                // The per-chat channel is created asynchronously; this post still uses the default
                // settings fetched above.
                NotificationHelper.instance.createChannelFor(conversationKey, title, NotificationSettingsRepository.INSTANCE.getDefaultSettings());
            }
            if (!newSettings.popupNotification) return;


            // Ring-muted or silent posts go to the soundless channel created in
            // NotificationHelper.createChannels, with no ringtone and vibration index 0, which
            // maps to the pattern {0}.
            if (ringMuted || silent) {
                CustomNotificationParam.CustomNotificationParamBuilder builder = CustomNotificationParam.newBuilder().setNotificationId("dumb_notification_channel").setTarget("default-target-dumb");
                builder.messageRingTone = null;
                builder.messageVibration = 0;
                newSettings = builder.build();
            }

            // On API 26 and later the channel decides sound and vibration, so setVibrate and
            // setSound below only take effect on older versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, newSettings.notificationId)
                    .setSmallIcon(R.drawable.ic_app_logo_small)
                    .setStyle(style)
                    .setColor(context.getResources().getColor(R.color.primary))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setVibrate(NotificationHelper.vibrationPatterns.get(newSettings.messageVibration))
                    .setGroup(conversationKey)
                    .addAction(replyAction);

            // Silent posts, which carry the user's own text, get only the reply action.
            if (!silent) {
                builder = builder.addAction(markReadAction);
            }
            Notification notification;
            if (newSettings.messageRingTone != null) {
                notification = builder.setSound(Uri.parse(newSettings.messageRingTone)).build();
            } else {
                // No ringtone configured, so the notification has no sound
                notification = builder.setSound(null).build();
            }

            // Muted chats still ran every step above; only the post is skipped.
            if (!muted) {
                NotificationHelper.instance.compatManager.notify(notificationId, notification);
            }
        });
    }
}
