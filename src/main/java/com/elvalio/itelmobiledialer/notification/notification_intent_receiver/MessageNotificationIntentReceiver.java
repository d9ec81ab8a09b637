/*
 * Handles actions sent from a chat message notification. Each broadcast starts DialerService if it
 * is not running, marks the conversation read on a background thread, and passes any buffered
 * notification tags to DownloadManager. The intent type then picks the path: "direct_reply" sends
 * the typed text through MessageSender and builds a silent notification, while "mark_as_read"
 * cancels the conversation's notification. The receiver also registers on the EventBus. handle()
 * uses the reply text to record the id of the outgoing message, and shows the built notification
 * once the server acknowledges that id. The fields are the state these two paths share.
 */
package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import app.chat.media.DownloadManager;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.events.BaseEvent;
import app.events.ContactEvent;
import app.events.EventBus;
import app.events.EventHandler;
import app.events.MessageEvent;
import app.missedcall.notification.MessageNotification;
import app.ui.AppUtil;
import app.vcard.MessageSender;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.service.DialerService;

import java.util.Objects;

public class MessageNotificationIntentReceiver
        extends BroadcastReceiver implements EventHandler {

    /**
     * Set by handle() when an outgoing-message event matches this conversation and the reply text;
     * a server acknowledgement whose body equals it triggers the notification.
     */
    public String pendingMessageId = null;
    public String replyText = null;

    /**
     * Built on the background thread after the reply is sent; it is not shown here but only from
     * handle().
     */
    public MessageNotification notification;
    public String target;
    public boolean isGroupChat;

    @TargetApi(19)
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Registration comes before the reply is sent so that the outgoing and acknowledgement
        // events for it reach handle().
        registerListener();

        if (!AppUtil.isServiceRunning(context, DialerService.class)) {
            context.startService(new Intent(context, DialerService.class));
        }

        // The action is carried in the intent type, not in getAction().
        String action = intent.getType();
        target = intent.getStringExtra("target");
        // Only the exact value 1 is treated as encrypted; a missing extra defaults to 0, meaning
        // plain.
        final int is_encrypted = intent.getIntExtra("is_encrypted", 0);
        isGroupChat = intent.getBooleanExtra("is_group_chat", false);
        final int notificationId = intent.getIntExtra("notification_id", 0);

        // Each combination of group and encryption has its own read-marking query, keyed by the
        // target.
        ChatUtils.runInBackground(() -> {
            if (isGroupChat) {
                if (is_encrypted == 1) {
                    AppDatabase.getInstance().messageDao().markGroupEncryptedMessagesAsRead(target);
                } else {
                    AppDatabase.getInstance().messageDao().markGroupMessagesAsRead(target);
                }
            } else {
                if (is_encrypted == 1) {
                    AppDatabase.getInstance().messageDao().markEncryptedMessagesAsRead(target);
                } else {
                    AppDatabase.getInstance().messageDao().markMessagesAsRead(target);
                }
            }
        });

        String tagString;
        // The key joins target and encryption flag, e.g. target 555 with flag 1 gives "555-e2e-1".
        // The stored value is a list of tags, each ending in ';'. Cutting at the last ';' drops
        // the final empty piece: "a;b;" becomes "a;b" and then [a, b].
        if ((tagString = MessageNotification.messageHistory.get(target + "-e2e-" + is_encrypted)) != null && !tagString.trim().equals("")) {
            String[] tags = tagString.substring(0, tagString.lastIndexOf(';')).split(";");
            // The conversation is set once before the loop so every tag is handled in this
            // target's context.
            DownloadManager.getInstance().setConversation(target, isGroupChat);
            for (String tag : tags) {
                DownloadManager.getInstance().handleMessage(tag);
            }
            // Removing the entry keeps the same tags from being handled again on a later
            // notification action.
            MessageNotification.messageHistory.remove(target + "-e2e-" + is_encrypted);
        }
        if (action != null && action.equals("direct_reply")) {
            // The RemoteInput bundle is read on the receiving thread and captured by the
            // background task below.
            final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

            ChatUtils.runInBackground(() -> {
                GroupTable myGroup = null;

                if (isGroupChat) {
                    myGroup = AppDatabase.getInstance().groupDao().getGroup(target);
                }

                // The result key is suffixed with the notification id, e.g. id 7 reads
                // "key_text_reply7". A missing reply throws NullPointerException inside the
                // background task.
                replyText = Objects.requireNonNull(remoteInput.getCharSequence("key_text_reply" + notificationId)).toString();

                // The sender's shared config must be filled and applied before sendMessage, which
                // sends to whatever target it holds.
                MessageSender.Config config = MessageSender.getInstance().getConfig();
                config.target = target;
                config.isGroup = isGroupChat;
                config.group = myGroup;
                config.isBroadcast = false;
                config.isEncrypted = is_encrypted == 1;
                config.apply();

                MessageSender.getInstance().sendMessage(replyText);

                // A group uses the target as the group id with an empty number; a one-to-one chat
                // uses the target as the number.
                String aliasName = isGroupChat ? target : "";
                String phoneNumber = isGroupChat ? "" : target;

                MessageNotification.Builder builder = MessageNotification.createBuilder();
                builder.groupId = aliasName;
                builder.number = phoneNumber;
                builder.context = context;
                builder.silent = true;
                builder.text = replyText;
                builder.encryptionType = is_encrypted;
                notification = builder.build();
            });
        } else if (action != null && action.equals("mark_as_read")) {
            MessageNotification.cancelConversation(target, is_encrypted);
        }
    }

    public void registerListener() {
        EventBus.getInstance().addListener(this);
    }

    @Override
    public boolean handle(DialerEvent eventType, BaseEvent event) {
        switch (eventType) {
            case OutgoingMessageDataEvent: {
                ContactEvent contactEvent = (ContactEvent) event;

                // In a group the event's name is matched against the target; otherwise its number
                // is. The event's type field is compared with the reply text.
                if ((isGroupChat && contactEvent.name.equals(target)) ||
                        (!isGroupChat && contactEvent.number.equals(target))) {
                    if (replyText != null) {
                        if (contactEvent.type.equals(replyText))
                            pendingMessageId = contactEvent.id;
                    }
                }
                return false;
            }

            case Message200OkFoundFromServer: {
                MessageEvent messageEvent = (MessageEvent) event;
                // notification is assigned on a background thread; an acknowledgement that
                // arrives first shows no reply notification.
                if (pendingMessageId != null && messageEvent.body.equals(pendingMessageId) && notification != null) {
                    notification.show();
                }
                // Returns true for every acknowledgement, whether or not it matched the pending
                // id.
                return true;
            }
        }
        return false;
    }
}
