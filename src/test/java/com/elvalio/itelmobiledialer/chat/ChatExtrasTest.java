package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.broadcast.BroadcastSender;
import app.cache.UserSession;
import app.chat.data.MessageRepository;
import app.chat.selection.SelectionManager;
import app.chat.storage.Message2;
import app.chat.storage2.StorageItem;
import app.chat.storage2.StorageLoader;
import app.chat.util.ChatUtils;
import app.config.ChatSettingsConfig;
import app.config.ServerConfig;
import app.message.PollVote;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import app.ui.AppSetUp;
import app.util.DialerUtils;
import app.vcard.MessageSender;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageListActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.eventMessage.AddEventActivity;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.material.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * Chat extras as Bob, signed in against the stand-in server with Alice at the far side: forward and
 * share-in, reactions, polls, events, burn timers, important messages, a chat's
 * media and chat storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatExtrasTest {
    private static final String ALICE = "8801711000001", BOB = "8801711000002";
    private Application app;
    private ServiceController<DialerService> service;
    private SIPProvider alice;
    private final List<MessageEntry> aliceGot = new ArrayList<>();
    private final List<MessageBag> sent = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        OperatorServer.startDefault();
        app = AppSetUp.app();
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        BroadcastSender.instance = new BroadcastSender(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AtomicReference<Boolean> registered = new AtomicReference<>();
        SignalListener listener = (SignalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SignalListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) registered.set((Boolean) args[0]);
                    if (method.getName().equals("onMessage")) aliceGot.add((MessageEntry) args[1]);
                    return null;
                });
        Uri server = Uri.parse(ServerConfig.serverUrl);
        alice = new SIPProvider(app, server.getHost(), server.getPort() + 1, ALICE, "1234", listener);
        alice.registration(60);

        UserSession.setUserName(BOB);
        UserSession.putString("TEMP_PIN", "5678");
        service = Robolectric.buildService(DialerService.class).create();
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        DialerService.externalLoginListener = new LoginStateListener() {
            public void onLoginSuccess() { loggedIn.set(true); }

            public void onLoginFailed() { loggedIn.set(false); }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                MessageBag bag = intent.getParcelableExtra("outgoingmessage");
                if (bag != null) sent.add(bag);
            }
        }, new android.content.IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("login_request", true));
        waitFor(() -> Boolean.TRUE.equals(loggedIn.get()) && registered.get() != null);
    }

    @After
    public void tearDown() {
        SelectionManager.clearSelection();
        service.destroy();
        alice.stop();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /** Runs the main looper until done holds, and fails if it does not within ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        AppSetUp.waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    private MessageEntry aliceGot(String part) throws InterruptedException {
        waitFor(() -> aliceGot.stream().anyMatch(m -> m.content.contains(part)));
        return aliceGot.stream().filter(m -> m.content.contains(part)).findFirst().orElse(null);
    }

    /** Alice writes to Bob; Bob opens their chat from the chat list's intent and sees the row. */
    private ChatWindowActivity aliceWritesAndBobOpens(String text) throws InterruptedException {
        alice.message(BOB, text, false, 0, "alice-1");
        waitFor(() -> AppDatabase.getInstance().messageDao().getMessage("alice-1") != null);
        ChatWindowActivity.start(app, ALICE, null, false, false, false, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatWindowActivity window = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup().get();
        waitFor(() -> rows(window, R.id.rvMessages).size() > 0);
        return window;
    }

    private static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the first target of the forward lists and presses the send button. */
    private void pickFirstTargetAndSend(Activity picker) throws InterruptedException {
        waitFor(() -> rows(picker, R.id.recentList).size() > 0);
        rows(picker, R.id.recentList).get(0).findViewById(R.id.container).performClick();
        picker.findViewById(R.id.fabForward).performClick();
    }

    @Test
    public void aSelectedMessageIsForwardedToThePickedChat() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Meet at noon");
        rows(window, R.id.rvMessages).get(0).performLongClick();
        shadowOf(window).clickMenuItem(R.id.actionForward);
        pickFirstTargetAndSend(next(com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity.class));
        assertEquals(BOB, aliceGot("Meet at noon").number);
    }

    @Test
    public void aForwardPickerTurnedWithEndToEndOnThatTheServerLacksStillForwards() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Bring the keys");
        rows(window, R.id.rvMessages).get(0).performLongClick();
        shadowOf(window).clickMenuItem(R.id.actionForward);
        ActivityController<com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity> picker = Robolectric.buildActivity(
                com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        picker.recreate();
        boolean e2eEnabled = ChatSettingsConfig.e2eEnabled;
        ChatSettingsConfig.e2eEnabled = true; // the stand-in server's service info says e2e=0
        try {
            pickFirstTargetAndSend(picker.get());
            assertEquals(BOB, aliceGot("Bring the keys").number);
        } finally {
            ChatSettingsConfig.e2eEnabled = e2eEnabled;
        }
    }

    @Test
    public void textSharedFromAnotherAppGoesToThePickedChat() throws Exception {
        aliceWritesAndBobOpens("Hi");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A link to read");
        ShareFromExternalAppActivity picker = Robolectric.buildActivity(ShareFromExternalAppActivity.class, share).setup().get();
        pickFirstTargetAndSend(picker);
        MessageEntry got = aliceGot("A link to read");
        assertEquals(BOB, got.number);
        Message2 row = AppDatabase.getInstance().messageDao().getMessage(got.callerId);
        assertEquals(ALICE, row.number);
        assertEquals("A link to read", row.content);
        waitFor(() -> AppDatabase.getInstance().messageDao().getStatus(got.callerId) == 200);
    }

    @Test
    public void aLocationThatCannotBeFoundGoesAsItsErrorText() throws Exception {
        aliceWritesAndBobOpens("Where are you?");
        DialerUtils.broadcastManager = LocalBroadcastManager.getInstance(app); // as DialerApplication does at start
        MessageSender.getInstance().shareCurrentLocation();
        assertEquals(BOB, aliceGot(app.getString(R.string.locationIsNotAvailable)).number);
    }

    @Test
    public void aFileSharedFromAnotherAppIsUploaded() throws Exception {
        aliceWritesAndBobOpens("Hi");
        ChatUtils.configureFileApi(); // as DialerApplication does at start
        File shared = File.createTempFile("notes", ".txt");
        java.nio.file.Files.write(shared.toPath(), new byte[123]);
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        pickFirstTargetAndSend(Robolectric.buildActivity(ShareFromExternalAppActivity.class, share).setup().get());
        OperatorServer server = OperatorServer.startDefault();
        waitFor(() -> server.files.values().stream().anyMatch(file -> file.length == 123));
    }

    @Test
    public void aReactionNamesItsMessageAndShowsOnTheRow() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Good news");
        View button = rows(window, R.id.rvMessages).get(0).findViewById(R.id.add_reaction);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.inputList);
        picker.measure(0, 0);
        picker.layout(0, 0, 600, 200);
        picker.getChildAt(0).performClick();
        waitFor(() -> reactionsShown(window) == 1);
        assertEquals(BOB, AppDatabase.getInstance().reactionDao().getReactionsByOcid("alice-1").get(0).sender);
        waitFor(() -> sent.stream().anyMatch(bag -> "alice-1".equals(bag.getQuotedMessageId())));
    }

    private static int reactionsShown(ChatWindowActivity window) {
        RecyclerView shown = rows(window, R.id.rvMessages).get(0).findViewById(R.id.reactionList);
        return shown.getAdapter() == null ? 0 : shown.getAdapter().getItemCount();
    }

    @Test
    public void aPollReachesTheFarSideAndItsVotesAreCounted() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Lunch?");
        window.findViewById(R.id.optionPoll).performClick();
        Activity creation = next(com.elvalio.itelmobiledialer.chat.pollMessage.PollCreationActivity.class);
        ((EditText) creation.findViewById(R.id.inputOne)).setText("Where?");
        creation.findViewById(R.id.titleText).performClick();
        ((EditText) creation.findViewById(R.id.fieldOne)).setText("Cafe");
        creation.findViewById(R.id.titleText).performClick();
        ((EditText) creation.findViewById(R.id.fieldThree)).setText("Park");
        creation.findViewById(R.id.fab).performClick();
        MessageEntry poll = aliceGot("poll-message");
        assertTrue(poll.content.contains("Cafe") && poll.content.contains("Park"));

        PollVote vote = new PollVote();
        vote.userId = ALICE;
        vote.optionIndex = 1;
        vote.timestamp = System.currentTimeMillis();
        alice.messageQuote(BOB, ChatUtils.serializePollVote(vote), false, 0, null, poll.callerId, ALICE, "", "alice-vote");
        waitFor(() -> voteCount(window).equals("1 vote"));
        RecyclerView options = rows(window, R.id.rvMessages).get(0).findViewById(R.id.list);
        options.getChildAt(0).findViewById(R.id.icon).performClick();
        waitFor(() -> voteCount(window).equals("2 votes"));
        waitFor(() -> sent.stream().anyMatch(bag -> poll.callerId.equals(bag.getQuotedMessageId())));
    }

    private static String voteCount(ChatWindowActivity window) {
        TextView count = rows(window, R.id.rvMessages).get(0).findViewById(R.id.voteCnt);
        return count == null ? "" : count.getText().toString();
    }

    @Test
    public void anEventWithAPlaceReachesTheFarSideAndGoesToTheCalendar() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Party?");
        window.findViewById(R.id.optionEvent).performClick();
        AddEventActivity event = next(AddEventActivity.class);
        event.binding.emailInput.setText("Party");
        event.binding.nameInput.setText("Bring cake");
        event.binding.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        event.onLocationPicked(new LatLng(23.81, 90.41));
        event.binding.actionButton.performClick();
        MessageEntry got = aliceGot("\"event\"");
        assertTrue(got.content.contains("Party") && got.content.contains("23.81"));

        waitFor(() -> rows(window, R.id.rvMessages).get(0).findViewById(R.id.event_time) != null);
        rows(window, R.id.rvMessages).get(0).findViewById(R.id.event_time).performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Party", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertTrue(calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION).contains("23.81"));
    }

    @Test
    public void aReadMessageWithABurnTimeGoesWhenItsTimeIsUp() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Burn this");
        window.findViewById(R.id.optionBurn).performClick();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.burn_timer_list);
        choices.measure(0, 0);
        choices.layout(0, 0, 600, 1200);
        choices.getChildAt(1).findViewById(R.id.burn_timer_text).performClick();
        waitFor(() -> MessageSender.getInstance().melteTra == 5000);
        ((EditText) window.findViewById(R.id.etMessage)).setText("Gone in five");
        window.findViewById(R.id.ivSend).performClick();
        waitFor(() -> burnAt("Gone in five") > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> burnAt("Gone in five") == -2);
    }

    /** When the message with this text burns; -2 once it is gone. */
    private static long burnAt(String text) {
        for (Message2 m : AppDatabase.getInstance().messageDao().getAll()) {
            if (text.equals(m.content)) return m.burnScheduledTimestamp;
        }
        return -2;
    }

    @Test
    public void importantMessagesMediaAndStorageOfAChat() throws Exception {
        ChatWindowActivity window = aliceWritesAndBobOpens("Keep this");
        rows(window, R.id.rvMessages).get(0).performLongClick();
        shadowOf(window).clickMenuItem(R.id.actionImportant);
        waitFor(() -> AppDatabase.getInstance().messageDao().getMessage("alice-1").importanceStatus);
        shadowOf(window).clickMenuItem(R.id.actionImportantMessages);
        Activity important = next(com.elvalio.itelmobiledialer.chat.importantMessages.ImportantMessageActivity.class);
        waitFor(() -> rows(important, R.id.list).size() == 1);

        File picture = new File(app.getFilesDir(), "beach.jpg");
        Files.write(picture.toPath(), new byte[2048]);
        MessageEntry received = new MessageEntry();
        received.callerId = "alice-2";
        received.number = ALICE;
        received.content = "senderSendFILESender:{{{" + picture.getPath() + "}}}";
        received.filePath = picture.getPath();
        received.time = System.currentTimeMillis();
        received.type = 1;
        MessageRepository.instance.insert(received);
        shadowOf(window).clickMenuItem(R.id.actionMedia);
        Activity media = next(com.elvalio.itelmobiledialer.chat.mediaDetails.MediaDetailsActivity.class);
        waitFor(() -> rows(media, R.id.recyclerView).size() == 1);

        ChatStorageListActivity storage = Robolectric.buildActivity(ChatStorageListActivity.class).setup().get();
        waitFor(() -> storage.adapter.getItemCount() > 0);
        StorageItem item = StorageLoader.INSTANCE.items.get(0);
        assertEquals(ALICE, item.name);
        assertEquals(2048, item.size);
    }
}
