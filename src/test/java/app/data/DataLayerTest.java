package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.paging.LimitOffsetDataSource;

import app.calllog.CallLogItem;
import app.calllog.CallLogRecord;
import app.chat.data.BlockRepository;
import app.chat.data.MessageRepository;
import app.chat.storage.BlockEntry;
import app.chat.storage.CallLog2;
import app.chat.storage.Message2;
import app.chat.storage.SubscribedPackage;
import app.ui.AppContext;

import chat.list.ChatRecord;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Room database with AppDatabase_Impl's schema, and the queries the jobs read it through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
    private AppDatabase db;

    @Before
    public void openDatabase() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).allowMainThreadQueries().build();
        AppDatabase.instance = db;
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        db.close();
        AppDatabase.instance = null;
    }

    private static Message2 message(String callerId, String number, String groupId, int type, MimeType mimeType, long time) {
        return Message2.builder().setCallerId(callerId).setNumber(number).setGroupId(groupId).setMessageType(type)
                .setMimeType(mimeType).setContent("text " + callerId).setDate(new Date(time))
                .setEncrypted(false).setStatus(type == 1 && mimeType != MimeType.PollVote ? 1 : 0).build();
    }

    private static <T> List<T> firstPage(androidx.paging.DataSource.Factory<Integer, T> factory) {
        return ((LimitOffsetDataSource<T>) factory.create()).loadRange(0, 20);
    }

    /** The app's own database refuses the main thread, so the file database is used from a worker. */
    private static <T> T onWorker(Callable<T> task) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(task).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void upgradeFromVersionOneValidatesTheWholeSchema() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(AppDatabase.DATABASE_NAME);
        AppDatabase.instance = null;
        onWorker(() -> {
            AppDatabase.getInstance().blockDao().insert(new BlockEntry());
            AppDatabase.getInstance().getOpenHelper().getWritableDatabase().setVersion(1);
            AppDatabase.getInstance().close();
            return null;
        });
        AppDatabase.instance = null;

        // Reopening runs migration 1->2, then checks all 24 tables against the expected schema.
        assertTrue(onWorker(() -> AppDatabase.getInstance().blockDao().containsNumber("")));
        assertEquals(0, (int) onWorker(() -> {
            Cursor pbx = AppDatabase.getInstance().query("SELECT COUNT(*) FROM pbx_contacts", null);
            pbx.moveToFirst();
            int count = pbx.getInt(0);
            pbx.close();
            AppDatabase.getInstance().close();
            return count;
        }));
        AppDatabase.instance = db;
    }

    @Test
    public void messagesOfAChatAndTheirStatus() {
        db.messageDao().insertAll(Arrays.asList(
                message("a1", "8801", null, 1, MimeType.Text, 1000),
                message("a2", "8801", null, 0, MimeType.Image, 2000),
                message("g1", "8802", "group-1", 1, MimeType.Text, 1500),
                message("v1", "8801", null, 1, MimeType.PollVote, 3000)));

        List<Message2> chat = firstPage(db.messageDao().getMessages("8801"));
        assertEquals(2, chat.size());
        assertEquals("a2", chat.get(0).callerId);
        assertEquals(MimeType.Image, chat.get(0).mimeType);
        assertEquals(1, firstPage(db.messageDao().getGroupMessages("group-1")).size());
        assertEquals(1, firstPage(db.messageDao().getMessagesOfTypes("8801", false, Collections.singletonList(0))).size());

        db.messageDao().updateStatus("a2", 200);
        assertEquals(200, db.messageDao().getStatus("a2"));
        assertEquals(200, db.messageDao().getMessage("a2").deliveryStatus);

        assertEquals(2, db.messageDao().getUnreadCount());
        db.messageDao().markMessagesAsRead("8801");
        assertEquals(1, db.messageDao().getUnreadCount());
    }

    @Test
    public void chatListHasOneRowPerChatWithItsLastMessage() {
        db.contactDao().insert(contact("1", "Alice", "+880 1", "8801"));
        db.messageDao().insertAll(Arrays.asList(
                message("a1", "8801", null, 1, MimeType.Text, 1000),
                message("a2", "8801", null, 1, MimeType.Text, 2000),
                message("b1", "8803", null, 0, MimeType.Text, 3000),
                message("g1", "8802", "group-1", 1, MimeType.Text, 1500)));

        List<ChatRecord> chats = firstPage(db.messageDao().getChats(""));
        assertEquals(2, chats.size());
        assertEquals("8803", chats.get(0).number);
        assertEquals("a2", chats.get(1).callerId);
        assertEquals(2, chats.get(1).unseenCount);
        assertEquals("Alice", chats.get(1).attachmentInfo);
        assertEquals(1, firstPage(db.messageDao().getChats("ali")).size());
        assertEquals("g1", firstPage(db.messageDao().getGroupChats("")).get(0).callerId);
    }

    @Test
    public void deleteForEveryoneKeepsAPlaceholderAndDeleteForMeRemovesTheRow() {
        db.messageDao().insertAll(Arrays.asList(message("a1", "8801", null, 0, MimeType.Text, 1000),
                message("a2", "8801", null, 0, MimeType.Text, 2000)));

        MessageRepository.MessageDeleter.deleteByIds(Collections.singletonList("a1"));
        db.messageDao().deleteByIds(Collections.singletonList("a2"));

        assertEquals(MimeType.Deleted, db.messageDao().getMessage("a1").mimeType);
        assertEquals("", db.messageDao().getMessage("a1").content);
        assertNull(db.messageDao().getMessage("a2"));
    }

    private static Contact contact(String id, String name, String number, String processed) {
        Contact.Builder builder = Contact.builder();
        builder.contactId = id;
        builder.name = name;
        builder.number = number;
        builder.lookupKey = "key" + id;
        builder.normalizedNumber = processed;
        return builder.build();
    }

    @Test
    public void contactsByNumber() {
        db.contactDao().insertAll(Arrays.asList(contact("1", "Alice", "+880 1", "8801"), contact("2", "Bob", "02", "8802")));

        assertEquals("Alice", db.contactDao().getNameByNumber("8801"));
        assertEquals("Bob", db.contactDao().getNameByNumber("02"));
        assertNull(db.contactDao().getNameByNumber("8809"));
        assertEquals("2", db.contactDao().getContactIdByNumber("8802"));
        assertTrue(db.contactDao().existsByNumber("+880 1"));
        assertFalse(db.contactDao().existsByNumber("8809"));

        db.contactDao().markFavorite("2");
        assertTrue(db.contactDao().getByProcessedNumber("8802").isFavourite);
        db.contactDao().deleteByContactIds(Collections.singletonList("1"));
        assertEquals(Collections.singletonList("2"), db.contactDao().getAllContactIds());
    }

    @Test
    public void callLogEntriesCarryTheContactName() {
        db.contactDao().insert(contact("1", "Alice", "+880 1", "8801"));
        CallLog2 known = new CallLog2();
        known.callerId = "c1";
        known.name = "+880 1";
        known.processedNumber = "8801";
        known.date = new Date(1000);
        CallLog2 unknown = new CallLog2();
        unknown.callerId = "c2";
        unknown.name = "8805";
        unknown.processedNumber = "8805";
        unknown.date = new Date(2000);
        db.callLogDao().insertAll(Arrays.asList(known, unknown));

        List<CallLogRecord> log = firstPage(db.callLogDao().queryCallLogs(""));
        assertEquals(2, log.size());
        // The row carries the number in callerName and the contact's name in photoUri; the item shows the name.
        assertEquals("8805", CallLogItem.Factory.create(log.get(0), false).name);
        assertEquals("Alice", CallLogItem.Factory.create(log.get(1), false).name);
        assertEquals("+880 1", CallLogItem.Factory.create(log.get(1), false).rawNumber);
        assertEquals(1, firstPage(db.callLogDao().queryCallLogs("Ali")).size());

        db.callLogDao().deleteByPhoneNumber("8801");
        assertEquals(1, firstPage(db.callLogDao().queryCallLogs("")).size());
    }

    @Test
    public void blockedNumbers() {
        BlockEntry entry = new BlockEntry();
        entry.blockedNumber = "8801";
        db.blockDao().insert(entry);

        assertTrue(BlockRepository.getInstance().isBlocked("8801"));
        assertFalse(BlockRepository.getInstance().isBlocked("8802"));
        db.blockDao().delete(entry);
        assertFalse(BlockRepository.getInstance().isBlocked("8801"));
    }

    @Test
    public void subscribedPackagesAreReplaced() {
        SubscribedPackage first = new SubscribedPackage();
        first.packageId = "p1";
        SubscribedPackage second = new SubscribedPackage();
        second.packageId = "p2";
        db.subscribedPackageDao().insertAll(Arrays.asList(first, second));
        db.subscribedPackageDao().deleteAll();
        db.subscribedPackageDao().insert(second);

        Cursor cursor = db.query("SELECT package_id FROM subscribed_packages", null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("p2", cursor.getString(0));
        cursor.close();
    }
}
