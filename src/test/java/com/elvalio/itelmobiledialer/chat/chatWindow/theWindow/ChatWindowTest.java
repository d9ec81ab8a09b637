package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import app.ui.AppSetUp;
import app.broadcast.BroadcastSender;
import app.cache.UserSession;
import app.chat.ChatMessage;
import app.chat.selection.SelectionManager;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.chat.window.spans.MentionFormatter;
import app.config.ServerConfig;
import app.ui.AppContext;
import app.vcard.MessageSender;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.chat.broadCastChat.BroadCastChatCreationActivity;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.ims.GroupChatCreationActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.material.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import standin.OperatorServer;

/**
 * The chat window of a signed-in account against the stand-in server, with a second
 * account of the stand-in at the far end: what the window sends, attachments, seen receipts,
 * the unread marker and groups. The database refuses the main thread, as the app's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatWindowTest {
    private static final String BOB = "8801711000002", ALICE = "8801711000001";
    private Application app;
    private ServiceController<DialerService> service;
    private SIPProvider alice;
    /** What the far side receives: the kind of each message and the message. */
    private final List<Object[]> aliceGot = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> aliceTicks = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        OperatorServer.startDefault();
    }

    @Before
    public void signIn() throws Exception {
        // What the Application sets up before any screen.
        app = AppSetUp.app();
        AppContext.getInstance().appName = app.getString(R.string.app_name);
        BroadcastSender.instance = new BroadcastSender(app);
        DialerUtils.broadcastManager = LocalBroadcastManager.getInstance(app);
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).build();
        ChatUtils.currentMessageId = null;
        Boolean[] registered = new Boolean[1];
        SignalListener listener = (SignalListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SignalListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginResult")) registered[0] = (Boolean) args[0];
                    if (method.getName().equals("onMessage")) aliceGot.add(args);
                    if (method.getName().equals("onDeliveryStatus")) aliceTicks.put((String) args[0], (Integer) args[1]);
                    return null;
                });
        Uri server = Uri.parse(ServerConfig.serverUrl);
        alice = new SIPProvider(app, server.getHost(), server.getPort() + 1, ALICE, "1234", listener);
        alice.registration(60);
        UserSession.setUserName(BOB);
        UserSession.setPassword("5678");
        ChatUtils.configureFileApi();
        DialerService.isServiceReady = false;
        service = Robolectric.buildService(DialerService.class).create();
        waitFor(() -> DialerService.isServiceReady && registered[0] != null);
        assertTrue(DialerService.isServiceReady && registered[0]);
    }

    @After
    public void signOut() {
        service.destroy();
        alice.stop();
        SelectionManager.selected.clear();
        SelectionManager.selectionActive = false;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A database read off the main thread, as the app makes them. */
    private static <T> T db(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        return task.get();
    }

    private static int status(String callerId) throws Exception {
        return db(() -> AppDatabase.getInstance().messageDao().getStatus(callerId));
    }

    private MessageEntry aliceReceives(Predicate<Object[]> which) throws Exception {
        waitFor(() -> aliceGot.stream().anyMatch(which));
        Object[] got = aliceGot.stream().filter(which).findFirst().orElse(null);
        assertNotNull(got);
        return (MessageEntry) got[1];
    }

    private MessageEntry aliceReceives(String content) throws Exception {
        return aliceReceives(got -> content.equals(((MessageEntry) got[1]).content));
    }

    private static ChatWindowActivity open(Intent intent) throws Exception {
        ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup().get();
        waitFor(() -> chat.adapter.getCurrentList() != null);
        return chat;
    }

    private ChatWindowActivity openChatWith(String number) throws Exception {
        return open(new Intent(app, ChatWindowActivity.class).putExtra("KEY_NUMBER", number));
    }

    private static void type(ChatWindowActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.ivSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects a row of the list, as a long press does. */
    private static void select(ChatWindowActivity chat, String callerId) throws Exception {
        waitFor(() -> chat.adapter.getCurrentList().stream().anyMatch(m -> m != null && callerId.equals(m.callerId)));
        for (ChatMessage message : chat.adapter.getCurrentList()) {
            if (message != null && callerId.equals(message.callerId)) SelectionManager.toggleSelection(message);
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextGoesOutIsDeliveredAndWhatArrivedIsSeenFromItsUnreadMarker() throws Exception {
        alice.message(BOB, "Hello Bob", false, 0, "a-1");
        waitFor(() -> db(() -> AppDatabase.getInstance().messageDao().getMessage("a-1")) != null);

        ChatWindowActivity chat = openChatWith(ALICE);
        waitFor(() -> "a-1".equals(ChatUtils.currentMessageId));
        assertEquals("a-1", ChatUtils.currentMessageId);
        waitFor(() -> Integer.valueOf(3210).equals(aliceTicks.get("a-1"))); // after the delivered tick, 200
        assertEquals(3210, (int) aliceTicks.get("a-1"));

        type(chat, "Hi Alice");
        MessageEntry sent = aliceReceives("Hi Alice");
        assertEquals(BOB, sent.number);
        waitFor(() -> status(sent.callerId) == 200);
        assertEquals(200, status(sent.callerId));
    }

    @Test
    public void aShorterMentionAfterALongerOneMarksOnlyItsOwnName() {
        MentionFormatter.toMentionSpannable("Welcome to the group @(5550100), glad you joined");
        SpannableString second = MentionFormatter.toMentionSpannable("@(42)");
        assertEquals("42", second.toString());
        assertEquals(1, second.getSpans(0, second.length(), ClickableSpan.class).length);
    }

    @Test
    public void aQuoteCarriesItsMessageAnEditAndADeleteForEveryoneReachTheFarSide() throws Exception {
        alice.message(BOB, "Lunch?", false, 0, "a-2");
        ChatWindowActivity chat = openChatWith(ALICE);
        select(chat, "a-2");
        shadowOf(chat).clickMenuItem(R.id.actionQuote);
        type(chat, "Yes");
        MessageEntry reply = aliceReceives("Yes");
        assertEquals("a-2", reply.qcid);
        assertEquals("Lunch?", reply.quoteData);

        select(chat, reply.callerId);
        shadowOf(chat).clickMenuItem(R.id.actionEdit);
        assertEquals("Yes", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());
        type(chat, "Yes, at one");
        MessageEntry edit = aliceReceives("Yes, at one");
        assertEquals(reply.callerId, edit.callerId);
        assertEquals(1, edit.editCount);

        select(chat, reply.callerId);
        shadowOf(chat).clickMenuItem(R.id.actionDelete);
        confirm();
        confirm();
        aliceReceives(got -> "delete".equals(got[0]) && reply.callerId.equals(((MessageEntry) got[1]).callerId));

        // the far side's deletion of its own message leaves its placeholder here
        alice.editMessage(BOB, "Lunch?", "a-2", 0, 0, false, 0, null, "a-2{{}}deleted");
        waitFor(() -> db(() -> AppDatabase.getInstance().messageDao().getMessage("a-2").mimeType) == MimeType.Deleted);
        assertEquals(MimeType.Deleted, db(() -> AppDatabase.getInstance().messageDao().getMessage("a-2").mimeType));
    }

    @Test
    public void aSelectedLinkIsSharedAsItsText() throws Exception {
        alice.message(BOB, "Write to bob@example.com/Menu", false, 0, "a-3");
        ChatWindowActivity chat = openChatWith(ALICE);
        select(chat, "a-3");
        shadowOf(chat).clickMenuItem(R.id.actionShare);
        Intent shared = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Write to bob@example.com/Menu\n", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPickedDocumentIsUploadedAndItsServerNameSent() throws Exception {
        ChatWindowActivity chat = openChatWith(ALICE);
        File document = new File(app.getFilesDir(), "notes.txt");
        Files.write(document.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.optionDocument).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));

        MessageEntry file = aliceReceives(got -> ((MessageEntry) got[1]).content.startsWith("sendFILE:{{{"));
        String serverName = ChatMessage.fileUrl(file.content);
        assertTrue(serverName.endsWith(".txt"));
        assertEquals(3, OperatorServer.startDefault().files.get(serverName).length);
        waitFor(() -> status(file.callerId) == 200);
        assertEquals(200, status(file.callerId));
    }

    @Test
    public void aBroadcastListSendsEachMemberTheMessageOneToOne() throws Exception {
        String carol = "8801711000003";
        db(() -> {
            for (String number : new String[]{ALICE, carol}) {
                Contact contact = new Contact();
                contact.number = contact.processedNumber = contact.name = number;
                AppDatabase.getInstance().contactDao().insert(contact);
            }
            return null;
        });
        BroadCastChatCreationActivity creation = Robolectric.buildActivity(BroadCastChatCreationActivity.class,
                new Intent().putExtra("KEY_SELECTED_MEMBERS", new String[]{ALICE, carol})).setup().get();
        waitFor(() -> creation.adapter != null);
        creation.binding.searchInput.setText("News list");
        ArrayList<View> create = new ArrayList<>();
        creation.getWindow().getDecorView().findViewsWithText(create, creation.getString(R.string.broadcast_creation_create),
                View.FIND_VIEWS_WITH_TEXT);
        create.get(0).performClick();
        waitFor(() -> db(() -> AppDatabase.getInstance().groupDao().getAll()).size() == 1);
        GroupTable list = db(() -> AppDatabase.getInstance().groupDao().getAll()).get(0);
        assertEquals(4, list.groupType);

        ChatWindowActivity chat = open(new Intent(app, ChatWindowActivity.class).putExtra("KEY_GROUP_ID", list.groupId));
        waitFor(() -> MessageSender.getInstance().group != null);
        type(chat, "News");
        MessageEntry got = aliceReceives("News");
        assertEquals(BOB, got.number);
        assertEquals("", got.groupId);
    }

    @Test
    public void aBroadcastListOfNumbersWithNoContactClosesItsScreen() throws Exception {
        BroadCastChatCreationActivity creation = Robolectric.buildActivity(BroadCastChatCreationActivity.class,
                new Intent().putExtra("KEY_SELECTED_MEMBERS", new String[]{"8801711000009"})).setup().get();
        waitFor(creation::isFinishing);
        assertTrue(creation.isFinishing());
    }

    @Test
    public void aNewGroupIsNamedWithItsMembersAndItsMessagesReachThem() throws Exception {
        GroupChatCreationActivity creation = Robolectric.buildActivity(GroupChatCreationActivity.class,
                new Intent().putExtra("KEY_SELECTED_MEMBERS", new String[]{ALICE})).setup().get();
        ((EditText) creation.findViewById(R.id.etGroupName)).setText("Lunch club");
        creation.findViewById(R.id.btnCreateGroup).performClick();
        waitFor(creation::isFinishing);
        ChatWindowActivity chat = open(shadowOf(creation).getNextStartedActivity());
        String group = chat.chatKey;

        MessageEntry named = aliceReceives(got -> "groupname".equals(got[0]));
        assertEquals("Lunch club", named.content);
        assertEquals(group, named.groupId);
        type(chat, "Hi all");
        MessageEntry sent = aliceReceives("Hi all");
        assertTrue(sent.isGroup);
        assertEquals(group, sent.groupId);
        assertEquals(BOB, sent.number);

        chat.titleView.performClick();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        waitFor(() -> BOB.equals(details.ownerView.getText().toString()));
        assertEquals(BOB, details.ownerView.getText().toString());
        assertEquals("Lunch club", details.nameView.getText().toString());

        // a group the far side makes with this account comes with its name and members
        alice.addGroupMembers("g-alice", BOB, "1", 0);
        alice.changeGroupName("g-alice", "Book club", "1", 0);
        waitFor(() -> "Book club".equals(db(() -> AppDatabase.getInstance().groupDao().getGroupName("g-alice"))));
        assertEquals(BOB, db(() -> AppDatabase.getInstance().groupDao().getMemberNumbers("g-alice")));
    }
}
