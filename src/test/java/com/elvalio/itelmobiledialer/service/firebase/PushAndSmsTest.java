package com.elvalio.itelmobiledialer.service.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.room.Room;

import app.ui.AppSetUp;
import app.broadcast.BroadcastSender;

import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.storage.Message2;
import app.config.ServerConfig;
import app.data.dao.MessageDao;
import app.notification.NotificationHelper;
import app.push.KeepAliveService;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MessageNotificationIntentReceiver;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.DriveEndpoints;
import standin.OperatorServer;

/** Push and message notifications and the incoming call's alert, SMS through the server and the chat backup to Drive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PushAndSmsTest.ShadowGoogleAccountCredential.class)
public class PushAndSmsTest {
    private Application app;

    /**
     * What the Application sets up, then a signed-in user at the end of the first run, whose
     * preparation made the notification settings.
     */
    @Before
    public void setUp() throws Exception {
        OperatorServer.startDefault();
        app = AppSetUp.app();
        NotificationHelper.instance = new NotificationHelper(app);
        BroadcastSender.instance = new BroadcastSender(app);
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        UserSession.setUserName("8801711000002");
        UserSession.setPassword("5678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.buildActivity(PrepareDialerActivity.class).setup();
        waitFor(() -> Preferences.getBoolean("USER_READY_FOR_NOTIFICATION", false));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MessageDao messages() {
        return AppDatabase.getInstance().messageDao();
    }

    /** The texts of the message notifications shown. */
    private String notifiedTexts() {
        StringBuilder texts = new StringBuilder();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n);
            if (style != null) for (NotificationCompat.MessagingStyle.Message m : style.getMessages()) texts.append(m.getText()).append(';');
        }
        return texts.toString();
    }

    @Test
    public void aPushedMessageIsStoredAndNotified() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(ReveFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        Bundle push = new Bundle();
        push.putString("type", "1");
        push.putString("number", "8801711000001");
        push.putString("message", "Hello by push");
        push.putString("CallID", "push-1");
        Robolectric.buildService(ReveFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        waitFor(() -> messages().getMessage("push-1") != null && notifiedTexts().contains("Hello by push"));
        assertEquals("Hello by push", messages().getMessage("push-1").content);
        assertTrue(notifiedTexts().contains("Hello by push"));

        // one for an end-to-end chat is stored as encrypted
        push.putString("CallID", "push-2{{}}e2e=1");
        Robolectric.buildService(ReveFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        waitFor(() -> messages().getMessage("push-2") != null);
        assertTrue(messages().getMessage("push-2").isEncrypted);
    }

    @Test
    public void theKeepAliveServiceWakesAgainFifteenMinutesLaterOnADeviceUpForLong() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        long wakeAt = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(15 * 60 * 1000, wakeAt - SystemClock.elapsedRealtime());
    }

    @Test
    public void aSignalledMessageIsNotifiedAndAnSmsChatSendsChargedSms() throws Exception {
        Robolectric.buildService(DialerService.class).create();
        waitFor(() -> "3.00".equals(UserSession.balance));
        AtomicBoolean aliceIn = new AtomicBoolean();
        SignalListener listener = (SignalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SignalListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) aliceIn.set((Boolean) args[0]);
                    return null;
                });
        Uri address = Uri.parse(ServerConfig.serverUrl);
        SIPProvider alice = new SIPProvider(app, address.getHost(), address.getPort() + 1, "8801711000001", "1234", listener);
        alice.registration(60);
        waitFor(aliceIn::get);
        alice.message("8801711000002", "Hello Bob", false, 0, "from-alice-1");
        waitFor(() -> notifiedTexts().contains("Hello Bob"));
        assertTrue(notifiedTexts().contains("Hello Bob"));
        // a reply typed into the notification goes to her, and shows there once the server has it
        Notification.Action reply = null;
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            for (Notification.Action action : n.actions) if (action.getRemoteInputs() != null) reply = action;
        }
        Intent replied = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "On my way");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replied, typed);
        new MessageNotificationIntentReceiver().onReceive(app, replied);
        waitFor(() -> notifiedTexts().contains("On my way"));
        assertTrue(notifiedTexts().contains("On my way"));
        // her call rings with the default settings' vibration until it is ended
        alice.invite("8801711000002", null, false, 0, false);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        waitFor(() -> shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(vibrator).isVibrating());
        IntentUtil.sendTransferCallWithId(app, "endcall", shadowOf(app).getNextStartedActivity().getStringExtra("callID"));
        waitFor(() -> !shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(vibrator).isVibrating());
        alice.stop();

        Intent smsChat = new Intent(app, ChatWindowActivity.class).putExtra("KEY_NUMBER", "8801911000009")
                .putExtra("KEY_IS_SMS_CHAT", true);
        ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, smsChat).setup().get();
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hi by SMS");
        chat.findViewById(R.id.ivSend).performClick();
        Callable<Message2> sms = () -> messages().getAll().stream()
                .filter(m -> m.messageType == 3 && "8801911000009".equals(m.number)).findFirst().orElse(null);
        waitFor(() -> sms.call() != null && sms.call().deliveryStatus == 200 && "2.95".equals(UserSession.balance));
        assertTrue(sms.call().content.contains("Hi by SMS"));
        assertEquals(200, sms.call().deliveryStatus);
        assertEquals("2.95", UserSession.balance);
    }

    /** Play services' part: the token of the signed-in account, which the stand-in Drive takes. */
    @Implements(GoogleAccountCredential.class)
    public static class ShadowGoogleAccountCredential {
        @RealObject
        private GoogleAccountCredential real;

        @Implementation
        public String getToken() {
            return "token-" + real.getSelectedAccountName();
        }
    }

    /** Play services hands the screen the signed-in account. */
    private void signInThrough(Activity screen, View button) {
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.fromAccount(new Account("bob@example.com", "com.google")), GoogleSignInOptions.DEFAULT_SIGN_IN);
        button.performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void chatsBackedUpToDriveAreRestored() throws Exception {
        messages().insert(Message2.builder().setCallerId("kept-1").setNumber("8801711000001").setContent("Keep me").build());
        ChatBackupSettingsActivity screen = Robolectric.buildActivity(ChatBackupSettingsActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.settingsRows);
        signInThrough(screen, rows.getChildAt(0));
        Callable<DriveEndpoints.DriveFile> backup = () -> DriveEndpoints.files.values().stream()
                .filter(f -> f.name.equals("base-dialer-chat-backup8801711000002") && f.content.length > 0).findFirst().orElse(null);
        waitFor(() -> backup.call() != null);
        assertEquals("token-bob@example.com", backup.call().owner);
        assertTrue(backup.call().parents.contains("appDataFolder"));

        messages().execute("DELETE FROM messages WHERE callerid = ?", "kept-1");
        signInThrough(screen, rows.getChildAt(1));
        waitFor(() -> messages().getMessage("kept-1") != null);
        assertEquals("Keep me", messages().getMessage("kept-1").content);
    }

    @Test
    public void aRestoreBeforeAnyBackupSaysNoneWasFoundAndMakesNoFile() throws Exception {
        DriveEndpoints.files.clear();
        ChatBackupSettingsActivity screen = Robolectric.buildActivity(ChatBackupSettingsActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.settingsRows);
        signInThrough(screen, rows.getChildAt(1));
        String notFound = app.getString(R.string.backUpNotFound);
        waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        assertTrue(DriveEndpoints.files.isEmpty());
    }
}
