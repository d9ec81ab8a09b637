/*
 * Handles actions from a missed-call notification. It starts DialerService if needed and clears
 * the stored tracking data for the notification's number. It then acts on the intent type: it
 * opens the dashboard or a chat window, places a call back, or sends a typed reply. A call back is
 * skipped with a message when the number is the user's own or a call is already running. The
 * direct reply is sent as a plain one-to-one message. Every path ends by cancelling the
 * notification with the given id.
 */
package com.elvalio.itelmobiledialer.notification.notification_intent_receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.util.StringUtils;
import app.missedcall.notification.MissedCallNotification;
import app.notification.NotificationHelper;
import app.ui.AppUtil;
import app.util.DialerUtils;
import app.vcard.MessageSender;

import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.Objects;

public class MissedCallNotificationIntentReceiver extends BroadcastReceiver {

    @TargetApi(19)
    @Override
    public void onReceive(Context context, Intent intent) {

        if (!AppUtil.isServiceRunning(context, DialerService.class)) {
            context.startService(new Intent(context, DialerService.class));
        }

        String action = intent.getType();
        int notificationId = intent.getIntExtra("notification_id", 0);

        String number;
        // Removing the number from all three maps means a later missed call from it starts with no
        // stored id, count or inbox lines.
        if ((number = intent.getStringExtra("missed_call_notification_number")) != null) {
            MissedCallNotification.notificationIds.remove(number);
            MissedCallNotification.missedCallCounts.remove(number);
            MissedCallNotification.inboxStyles.remove(number);
        }

        // The action is a single string, so at most one of these type checks matches.
        if (action != null && action.equals("content_intent")) {

            // The "missed" extra tells the dashboard to open its missed-call view.
            Intent intent1 = new Intent(context, DialerUtils.getDashboardClass());
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("app.intent.call", "missed");
            context.startActivity(intent1);
        }

        if (action != null && action.equals("chat_window_intent")) {
            Intent intent1 = new Intent(context, ChatWindowActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The current time gives each chat-window launch intent a distinct action.
            intent1.setAction(String.valueOf(System.currentTimeMillis()));
            // The number is null when the missed-call extra is absent.
            intent1.putExtra("KEY_NUMBER", number);
            intent1.putExtra("KEY_GROUP_ID", "");
            context.startActivity(intent1);
        }

        if (action != null && action.equals("call_back")) {

            // The number is normalized before it is compared with the user's own number.
            String called_number = AppUtil.normalizeNumberForUser(intent.getStringExtra("missed_call_notification_number"));

            if (UserSession.getOwnNumber().equals(called_number))
                DebugLog.showMessage(ChatUtils.getString2(R.string.youCannotMakeCallToYourself));
            else if (!SIPProvider.voiceRunning) {

                // The call request is broadcast using the label mapped to AUDIO_CALL and the
                // normalized number.
                Intent intent1 = StringUtils.createIntent("com.elvalio.itelmobiledialer.dialerguiintent",
                        DialerUtils.controllableRequestLabels.get(Controllable.RequestType.AUDIO_CALL),
                        called_number);
                DialerUtils.broadcastManager.sendBroadcast(intent1);
            } else {
                DebugLog.showMessage(ChatUtils.getString2(R.string.already_running_call));
            }
        } else if (action != null && action.equals("direct_reply")) {

            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            // The reply is read under "key_text_reply" plus the notification id; requireNonNull
            // throws if no text was entered.
            String replyText = Objects.requireNonNull(remoteInput.getCharSequence("key_text_reply" + notificationId)).toString();
            String target = intent.getStringExtra("target");

            // Missed-call replies always go to a single plain contact, never to a group, broadcast
            // or encrypted chat.
            MessageSender.Config config = MessageSender.getInstance().getConfig();
            config.target = target;
            config.isGroup = false;
            config.isBroadcast = false;
            config.isEncrypted = false;
            config.apply();

            MessageSender.getInstance().sendMessage(replyText);
            NotificationHelper.instance.compatManager.cancel(notificationId);
        }

        // Runs for every type, including unknown or null ones.
        NotificationHelper.instance.compatManager.cancel(notificationId);
    }
}
