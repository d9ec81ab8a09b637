/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken saves a changed token, and
 * onMessageReceived hands each data payload to every ListenerRegistry listener before dispatching
 * on its "type" value. Type "0" starts DialerService, at most once per second. Type "1" is a chat
 * message, deduplicated through recentCallIds and passed to handleIncomingMessage, which decrypts
 * when flagged, stores the entry and notifies on a background thread. Type "3" reports a signup,
 * and a number found in contacts and not yet in newSignupNumbers ends in
 * showMissedCallNotification. Type "4" is stored and notified in place. Exceptions thrown on the
 * calling thread during dispatch are printed and dropped.
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.cache.Preferences;
import app.database.MainThreadPoster;
import app.chat.data.ChatStore;
import app.chat.data.GroupRepository;
import app.chat.data.MessageRepository;
import app.download.files.MediaFileManager;
import app.messaging.CallRecord;
import app.messaging.MessageSender;
import app.listeners.ListenerRegistry;
import app.listeners.MapResultCallback;
import app.chat.state.AppState;
import app.notification.NotificationHelper;
import app.missedcall.notification.MessageNotification;
import app.notification.message.MissedCallIncomingMessageNotification;
import app.util.DialerUtils;

import app.chat.util.ChatUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.material.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ReveFirebaseMessagingService extends FirebaseMessagingService {
  /**
   * Ids already handled, shared by the type "1" and type "4" branches, so a repeated push for one
   * id does not notify twice.
   */
  public static ArrayList<String> recentCallIds = new ArrayList<>();
  /**
   * Read and written from background lambdas, so every access here goes through the two helpers
   * that synchronize on the list itself.
   */
  public static final ArrayList<String> newSignupNumbers = new ArrayList<>();

  /**
   * Per-instance timestamp of the last type "0" push that started DialerService.
   */
  public long lastPushTime = 0;

  @Override
  public void onNewToken(String refreshedToken) {
    super.onNewToken(refreshedToken);

    Log.i("FCM_PUSH", "onNewToken: " + refreshedToken);

    // Uses the same preference key as FCMRegistrationIntentService, so both paths keep one stored
    // token.
    if (refreshedToken != null && !refreshedToken.equals(Preferences.getString("gcm_registration_id", ""))) {
      Preferences.putString("gcm_registration_id", refreshedToken);
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Log.i("FCM_PUSH", "From: " + message.getFrom());

    // Check if message contains a data payload.
    if (message.getData().size() > 0) {
      // Notify listeners
      Map<String, String> data = message.getData();
      // Listeners get the raw map before any type check, including pushes whose type matches no
      // branch.
      for (MapResultCallback listener : ListenerRegistry.listeners) {
        listener.onResult(data);
      }

      Log.i("FCM_PUSH", "Data Payload: " + message.getData().toString());

      try {
        String pushType = message.getData().get("type");
        String fromNumber = message.getData().get("number");
        String msg = message.getData().get("message");
        String callerId = message.getData().get("CallID");

        Log.w("GCMMessageListener", "GCM Got Push" + " type: " + pushType + " from_number: " + fromNumber + " message: " + msg + " callerId: " + callerId);

        // Types are compared as strings. A payload without "type" matches no branch and only
        // reaches the listeners.
        if (pushType != null && pushType.equals("0")) {
          // Wake the dialer service at most once per second
          if (System.currentTimeMillis() - lastPushTime > 1000) {
            lastPushTime = System.currentTimeMillis();

            Intent dialerIntent = new Intent(this, DialerService.class);
            dialerIntent.putExtra("got_push", "");

            startService(dialerIntent);
          }
        } else if (pushType != null && pushType.equals("1") && callerId != null) {
          // For "abc{{}}grpID=g1{{}}e2e=1" this gives "abc". Only that id part is used for
          // deduplication, while handleIncomingMessage gets the full string to read its flags.
          String newCallerId = callerId.split("\\{\\{\\}\\}")[0];

          // Check and add both happen here before the background work, so a repeat arriving while
          // the first is still in flight is already dropped.
          if (!recentCallIds.contains(newCallerId)) {
            recentCallIds.add(newCallerId);
            handleIncomingMessage(fromNumber, msg, callerId);
          }
        } else if (pushType != null && pushType.equals("3")) {
          Log.i("GCMMessageListener", "Got Push notification for new signup from: " + fromNumber);

          // The check runs before the background lookup while the add happens after it, so two
          // quick pushes for one number can both pass this check; recordSignupNumber then lets
          // only the first of them notify.
          if (!isSignupNumberRecorded(fromNumber)) {
            final String signupNumber = fromNumber;
            // A one-element array lets the lambda replace the text, since captured locals must be
            // effectively final.
            final String[] signupMessage = {msg};
            ChatUtils.runInBackground(() -> {
              // Only numbers found in the contacts table lead to a notification.
              Cursor cursor = AppDatabase.getInstance().contactDao().getContactsByNumbers(new String[]{signupNumber});
              if (cursor != null) {
                try {
                // recordSignupNumber is the atomic check-and-add, so only one of two racing pushes
                // gets past here.
                if (cursor.moveToFirst() && recordSignupNumber(signupNumber)) {
                  // For msg "555 joined" and number "555", this leaves " joined", and the posted
                  // text becomes "  joined".
                  if (signupMessage[0].contains(signupNumber)) {
                    signupMessage[0] = signupMessage[0].replace(signupNumber, "");
                  }

                  // Posted to the main thread, and showMissedCallNotification then moves its own
                  // work back to a background thread.
                  MainThreadPoster.getInstance().post(() -> showMissedCallNotification(signupNumber, " " + signupMessage[0]));
                }
                } finally {
                  cursor.close();
                }
              }
            });
          }
        } else if (pushType != null && pushType.equals("4")) {
          MessageEntry messageEntry = new MessageEntry();
          messageEntry.content = msg;

          // msg must be non-null here, because contains on null throws and the outer catch drops
          // the push.
          if (msg.contains("file:{{") && msg.endsWith("}}")) {
            messageEntry.content = DialerUtils.parseServerFilePath(msg);
          }

          if (TextUtils.isEmpty(fromNumber)) {
            // Without a sender number, the app's name is stored as the number.
            fromNumber = getString(R.string.app_name);
          }

          messageEntry.number = fromNumber;
          messageEntry.delivery_status = 3210;
          messageEntry.time = System.currentTimeMillis();
          messageEntry.type = 1;
          messageEntry.groupId = "";
          // Status is 0 when the chat with this number is open, otherwise 1.
          messageEntry.status = AppState.isChatOpen(messageEntry.number, messageEntry.groupId, messageEntry.isEncrypted) ? 0 : 1;
          messageEntry.callerId = callerId;
          messageEntry.groupId = "";

          // Deduplicates on the full callerId, unlike type "1", which splits it first.
          if (!recentCallIds.contains(messageEntry.callerId)) {
            recentCallIds.add(messageEntry.callerId);

            ChatUtils.runInBackground(() -> {
              MessageRepository.instance.insert(messageEntry);
            });

            if (MessageSender.getInstance().pendingMessages != null) {
              MessageSender.getInstance().pendingMessages.add(new CallRecord(messageEntry.content, null, null, "", false));
            }

            // Shows every queued pending message in one notification, then empties the shared
            // queue so the next notification starts fresh.
            MessageNotification.Builder notification = MessageNotification.createBuilder();
            notification.context = this;
            notification.number = messageEntry.number;
            notification.messages = MessageSender.getInstance().pendingMessages;
            notification.groupId = messageEntry.groupId;
            notification.build().show();
            MessageSender.getInstance().pendingMessages.clear();
          }

          // Runs even for a duplicate push.
          DialerUtils.updateAppBadgeCount();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static boolean isSignupNumberRecorded(String number) {
    synchronized (newSignupNumbers) {
      return newSignupNumbers.contains(number);
    }
  }

  /**
   * Returns true only for the call that actually adds the number, which makes the check and the
   * add one atomic step under the lock.
   */
  private static boolean recordSignupNumber(String number) {
    synchronized (newSignupNumbers) {
      if (newSignupNumbers.contains(number)) {
        return false;
      }
      return newSignupNumbers.add(number);
    }
  }

  /**
   * Adds the number as a subscriber, then builds a notification with call-back and reply actions
   * on channel "app_alert_notification", grouped under "missed_call_group". NotificationHelper can
   * suppress the notification, but the badge count is updated either way.
   */
  public final void showMissedCallNotification(String fromNumber, String fromMessage) {
    ChatUtils.runInBackground(() -> {
      ChatStore.INSTANCE.addSubscriber(fromNumber);

      MissedCallIncomingMessageNotification.Builder notificationBuilder = new MissedCallIncomingMessageNotification.Builder();
      notificationBuilder.context = this;
      notificationBuilder.number = fromNumber;
      notificationBuilder.message = fromMessage;
      MissedCallIncomingMessageNotification notification = new MissedCallIncomingMessageNotification(notificationBuilder);

      if (!NotificationHelper.shouldSuppressNotifications()) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notification.context, "app_alert_notification").setSmallIcon(R.drawable.ic_app_logo_small)
                .setContentTitle(notification.contactName)
                .setColor(notification.context.getResources().getColor(R.color.primary))
                .setContentText(notification.text)
                .setLargeIcon(notification.avatar)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(notification.openChatIntent)
                 // Automatically dismiss the notification when it is touched
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, "Call Back", notification.callBackIntent)
                .addAction(notification.replyAction)
                .setGroup("missed_call_group");

        NotificationHelper.instance.notificationManager.notify(notification.notificationId, builder.build());
      }

      DialerUtils.updateAppBadgeCount();
    });
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test. The appended separator
   * stops a sibling such as "/data/received2/x" from matching "/data/received". An IOException
   * counts as outside.
   */
  private static boolean isInsideDirectory(File directory, File file) {
    try {
      String base = directory.getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Does all its work on a background thread. The first "{{}}" segment is the message id, and the
   * later segments carry flags such as "grpID=" and "e2e=1".
   */
  public final void handleIncomingMessage(String fromNumber, String msg, String callerId) {
    ChatUtils.runInBackground(() -> {
      String[] newCallerId = callerId.split("\\{\\{\\}\\}");
      String messageCallerId = newCallerId[0];

      MessageEntry messageEntry = new MessageEntry();
      messageEntry.number = fromNumber;

      String groupId = "";
      // Encryption is flagged by "e2e=1" appearing anywhere in the callerId string.
      boolean isEncrypted = callerId.contains("e2e=1");

      if (callerId.contains("grpID=") && newCallerId.length > 0) {
        for (String aNewCallerId : newCallerId) {
          if (aNewCallerId.contains("grpID=")) {
            // Drops the six-character "grpID=" prefix, so "grpID=g42" gives "g42". The segment is
            // expected to start with the prefix, and when several segments match, the last one
            // wins.
            groupId = aNewCallerId.substring(6);
          }
        }
      }

      if (!TextUtils.isEmpty(groupId)) {
        DialerUtils.getGroupById(groupId);
      }

      String notificationText;
      if (isEncrypted && msg != null) {
        if (!TextUtils.isEmpty(groupId)) {
          E2EPublicKeySeedAndPrivateKeyHolder keyAndSeedHolder = GroupRepository.INSTANCE.getKeyHolder(groupId);
          // Group messages use the group's key holder, while one-to-one messages use the shared
          // static key and seed. Without a key, the ciphertext is stored with isDecrypted 0 and a
          // generic notification text.
          if (keyAndSeedHolder.privateKey != null && keyAndSeedHolder.seed != null) {
            // decrypt msg here
            byte[] decryptedBytes = End2EndEncryption.decrypt(msg.getBytes(), keyAndSeedHolder.privateKey, keyAndSeedHolder.seed);
            // new String(byte[]) decodes with the platform's default charset.
            notificationText = new String(decryptedBytes);
            messageEntry.content = notificationText;
            messageEntry.isDecrypted = 1;
          } else {
            messageEntry.content = msg;
            messageEntry.isDecrypted = 0;
            notificationText = "You have received a message. Please tap to check.";
          }
        } else if (E2ESharedVariables.privateKey != null && E2ESharedVariables.seed != null) {
          // decrypt msg here
          byte[] decryptedBytes = End2EndEncryption.decrypt(msg.getBytes(), E2ESharedVariables.privateKey, E2ESharedVariables.seed);
          notificationText = new String(decryptedBytes);
          messageEntry.content = notificationText;
          messageEntry.isDecrypted = 1;
        } else {
          messageEntry.content = msg;
          messageEntry.isDecrypted = 0;
          notificationText = "You have received a message. Please tap to check.";
        }
      } else {
        // A null msg throws at startsWith below.
        messageEntry.content = msg;
        notificationText = msg;
      }

      messageEntry.groupId = groupId;
      messageEntry.isEncrypted = isEncrypted ? 1 : 0;
      messageEntry.callerId = messageCallerId;
      messageEntry.delivery_status = 200;
      messageEntry.time = System.currentTimeMillis();
      messageEntry.type = 1;
      messageEntry.status = AppState.isChatOpen(messageEntry.number, messageEntry.groupId, messageEntry.isEncrypted) ? 0 : 1;

      // For a received file, the local path is the lowercased name inside the received directory.
      // It is kept only when that canonical path stays inside the directory, but delivery_status
      // becomes 404 either way.
      if (messageEntry.content != null && messageEntry.content.startsWith("sendFILE:{{{") && messageEntry.content.contains(":::::")) {
        String fileName = DialerUtils.parseUploadedFilePath(messageEntry.content);
        File receivedDirectory = new File(String.valueOf(MediaFileManager.getReceivedDirectory()));
        File file = new File(receivedDirectory, fileName.toLowerCase());
        messageEntry.delivery_status = 404;
        if (isInsideDirectory(receivedDirectory, file)) {
          messageEntry.filePath = file.getAbsolutePath();
        }
      }

      // The insert runs as a further background task, so it can finish after the notification
      // below is shown.
      ChatUtils.runInBackground(() -> {
        MessageRepository.instance.insert(messageEntry);
      });

      // The order matters: ChatUtils.isLocationMessage is tried before the generic "location:{{"
      // prefix, so a message that matches both gets the location-request text.
      if (notificationText.startsWith("sticker:{{") && notificationText.endsWith("}}")) {
        notificationText = "You have received a sticker";
      } else if (ChatUtils.isLocationMessage(notificationText)) {
        notificationText = getString(R.string.youHaveReceivedLocationRequest);
      } else if (notificationText.startsWith("location:{{") && notificationText.endsWith("}}")) {
        notificationText = getString(R.string.you_have_received_location_tap_to_see_it);
      } else if (notificationText.startsWith("sendFILE:{{{")) {
        if (notificationText.contains("{{text/plain}},zipped{{true}}")) {
          // A zipped plain-text file is stored but returns here, with no notification and no badge
          // update.
          return;
        }
        notificationText = getString(R.string.you_have_received_file_tap_to_see_it);
      } else if(notificationText.startsWith("contact:{{")){
        notificationText = getString(R.string.contactInfoReceived);
      } else if (notificationText.contains("_:::*:::_")) {
        // Cuts the text at the marker, so "hello_:::*:::_rest" becomes "hello'".
        notificationText = notificationText.substring(0, notificationText.indexOf("_:::*:::_")) + "'";
      }

      // The shared pending queue is filled, shown in one notification and cleared in turn.
      MessageSender.getInstance().pendingMessages.add(new CallRecord(notificationText, null, null, "", false));

      MessageNotification.Builder notification = MessageNotification.createBuilder();
      notification.context = this;
      notification.number = fromNumber;
      notification.messages = MessageSender.getInstance().pendingMessages;
      notification.groupId = groupId;
      notification.build().show();
      // Destroy message queue
      MessageSender.getInstance().pendingMessages.clear();

      DialerUtils.updateAppBadgeCount();
    });
  }
}
