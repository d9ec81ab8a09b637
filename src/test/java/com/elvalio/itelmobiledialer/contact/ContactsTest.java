package com.elvalio.itelmobiledialer.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppSetUp;
import app.ui.StringCache;
import app.advancedsearch.AdvancedSearchContactListFragment;
import app.advancedsearch.AdvancedSearchFragment;
import app.attachment.audio.AudioPlayer;
import app.attachment.audio.AudioViewHolder;
import app.blocked.ContactBlocker;
import app.broadcast.DialerGuiBroadcaster;
import app.cache.Preferences;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.config.CallConfig;
import app.config.GuiConfig;
import app.contacts.list.ContactInfo;
import app.dialer.core.contact.list.ContactListFragment;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.account.editProfile.AmberEditProfileActivity;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.receiver.NotificationDismissBroadcastReceiver;
import com.elvalio.itelmobiledialer.saas.ReveAppConfig;
import com.elvalio.itelmobiledialer.saas.ReveSaaS;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.service.contact.NumberProcessingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.OperatorServer;

/**
 * Device contacts reach the app and the server tells which of them use it (the embedding API's
 * picker lists those); the organogram and the designation update go through the stand-in server;
 * blocking, the settings pages and the system's entry points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsTest {
    private OperatorServer server;
    private Application app;
    private DeviceContacts phone;

    /** The phone's contacts provider: one row a number, queried with the columns and selection asked for. */
    public static class DeviceContacts extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, data1 TEXT, display_name TEXT, starred INTEGER DEFAULT 0,"
                    + " lookup TEXT, photo_uri TEXT, has_phone_number INTEGER DEFAULT 1, contact_last_updated_timestamp INTEGER)");
            return true;
        }

        void add(String name, String number) {
            ContentValues row = new ContentValues();
            row.put("display_name", name);
            row.put("data1", number);
            row.put("contact_id", name);
            row.put("lookup", name);
            row.put("contact_last_updated_timestamp", System.currentTimeMillis());
            db.insert("phones", null, row);
            getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = OperatorServer.startDefault();
        app = AppSetUp.app();
        DialerGuiBroadcaster.instance = new DialerGuiBroadcaster(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        phone = Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<ContactInfo> contacts) {
        List<String> names = new ArrayList<>();
        for (ContactInfo contact : contacts) names.add(contact.name);
        return names;
    }

    private static List<String> appUsers() {
        return names(ContactListFragment.loadContacts(ContactType.APP, "", Collections.emptyList()));
    }

    /** Clicks the row of a level list that shows this name, as a user would. */
    private static void clickLevel(AdvancedSearchFragment fragment, int list, String name) {
        RecyclerView levels = fragment.getView().findViewById(list);
        levels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        levels.layout(0, 0, 480, 2000);
        for (int i = 0; i < levels.getChildCount(); i++) {
            if (name.equals(((TextView) levels.getChildAt(i).findViewById(R.id.tvLevelName)).getText().toString())) {
                levels.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no level " + name);
    }

    private AdvancedSearchFragment openOrganogram(boolean designationUpdate) throws InterruptedException {
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        ChatUtils.configureFileApi();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvancedSearchAndUpdateDesignationActivity.start(host, designationUpdate);
        AdvancedSearchAndUpdateDesignationActivity screen = Robolectric.buildActivity(
                AdvancedSearchAndUpdateDesignationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AdvancedSearchFragment fragment = (AdvancedSearchFragment) screen.getSupportFragmentManager().findFragmentByTag("ASF");
        waitFor(() -> fragment.getCurrentLevel() != null);
        return fragment;
    }

    @Test
    public void embeddingApiPicksAmongThePhonesContactsThoseWhoUseTheApp() throws Exception {
        phone.add("Bob", "01711000002");
        phone.add("Dave", "01711000009");
        ReveSaaS.configure(ReveAppConfig.newBuilder().withUserName("8801711000001").withPassword("1234").withOpCode("18692").build());
        ReveSaaS.start(app);
        Robolectric.buildService(DialerService.class, shadowOf(app).getNextStartedService()).create();
        // a signed-in start (as after a restart) starts the contacts' loader too
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(ContactManagerService.class.getName()));
        assertNotNull(started);
        waitFor(() -> SIPProvider.registrationFlag);
        Robolectric.buildService(ContactManagerService.class, started).create();
        waitFor(() -> appUsers().contains("Bob"));
        assertEquals(Collections.singletonList("Bob"), appUsers());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReveSaaS.createSingleChat(caller);
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> !picker.listFragment.adapter.contacts.isEmpty());
        assertEquals(Collections.singletonList("Bob"), names(picker.listFragment.adapter.contacts));

        // a contact added on the phone later reaches the app, and the server knows her
        phone.add("Carol", "+880 1711-000003");
        waitFor(() -> appUsers().contains("Carol"));
        assertEquals(List.of("Bob", "Carol"), appUsers());
    }

    @Test
    public void organogramListsTheContactsOfTheLevelReached() throws Exception {
        AdvancedSearchFragment search = openOrganogram(false);
        AdvancedSearchContactListFragment list = (AdvancedSearchContactListFragment) search.getFragmentManager()
                .findFragmentByTag(AdvancedSearchFragment.CONTACT_LIST_FRAGMENT_TAG);
        assertTrue(names(list.adapter.contacts).containsAll(List.of("Bob Karim", "Carol Das")));

        clickLevel(search, R.id.rvNextLevels, "Head Office");
        waitFor(() -> "Head Office".equals(search.getCurrentLevel().levelName));
        clickLevel(search, R.id.rvNextLevels, "Support");
        waitFor(() -> "Support".equals(search.getCurrentLevel().levelName));
        assertEquals(List.of("Carol Das"), names(list.adapter.contacts));
        assertEquals(search.getString(R.string.reachedLastLevel), ((TextView) search.getView().findViewById(R.id.tvNextAction)).getText());
    }

    @Test
    public void designationUpdateCreatesTheLevelTypedAndPlacesTheUserThere() throws Exception {
        AdvancedSearchFragment update = openOrganogram(true);
        clickLevel(update, R.id.rvNextLevels, "Head Office");
        waitFor(() -> "Head Office".equals(update.getCurrentLevel().levelName));
        clickLevel(update, R.id.rvNextLevels, update.getString(R.string.create_new) + " level");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findFocus();
        ((EditText) dialog.getCurrentFocus()).setText("Legal");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Legal".equals(update.getCurrentLevel().levelName));

        Map<String, String> legal = server.row("level", server.row("member", "8801711000001").get("level"));
        assertEquals("Legal", legal.get("name"));
        assertEquals("1", legal.get("parent"));
        assertEquals(0L, (long) update.getCurrentLevel().resultCode);
    }

    @Test
    public void systemFindsTheSyncAdapterTheAuthenticatorAndTheCropScreen() {
        PackageManager packages = app.getPackageManager();
        assertEquals(1, packages.queryIntentServices(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), 0).size());
        assertEquals(1, packages.queryIntentServices(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName()), 0).size());
        assertNotNull(packages.resolveActivity(new Intent(app, CropImage.CropImageActivity.class), 0));
    }

    @Test
    public void editProfileOpensTheLayoutOfTheGuiTypeTheSettingsGive() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuiConfig.Builder gui = GuiConfig.builder();
        gui.defaultGui = GuiType.Amber;
        gui.build();
        EditProfileActivity.launch(host);
        assertEquals(AmberEditProfileActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        ChatUtils.initSettings();
        EditProfileActivity.launch(host);
        assertEquals(EditProfileActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockedNumberIsListedUntilUnblocked() throws Exception {
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactBlocker.instance.toggleBlock(host, "8801711000002");
        waitFor(() -> !ContactListFragment.loadContacts(ContactType.BLOCKED, "", Collections.emptyList()).isEmpty());
        assertEquals("8801711000002", ContactListFragment.loadContacts(ContactType.BLOCKED, "", Collections.emptyList()).get(0).number);
        BlockedContactActivity.start(host);
        Robolectric.buildActivity(BlockedContactActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ContactBlocker.instance.toggleBlock(host, "8801711000002");
        waitFor(() -> ContactListFragment.loadContacts(ContactType.BLOCKED, "", Collections.emptyList()).isEmpty());
        assertTrue(ContactListFragment.loadContacts(ContactType.BLOCKED, "", Collections.emptyList()).isEmpty());
    }

    @Test
    public void eachSettingsRowOpensItsPageWhenTheSettingsShowIt() throws Exception {
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        CallConfig.profileSettingVisible = CallConfig.accountPrivacySettingsVisible = CallConfig.aboutSettingsVisible = true;
        CallConfig.chatStorageSettingsVisible = CallConfig.blockContactsVisible = true;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] rows = {R.id.profileSetting, R.id.accountPrivacySettings, R.id.chatsSettings, R.id.notificationSettings,
                R.id.dataUsageSettings, R.id.chatStorageSettings, R.id.blockContacts, R.id.aboutSettings};
        for (int row : rows) {
            assertTrue(settings.findViewById(row).performClick());
            Intent page = shadowOf(settings).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
        }
    }

    @Test
    public void bootNetworkChangeNotificationDismissAndTheFileProviderReachTheApp() throws Exception {
        Preferences.putBoolean("autostart", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<Intent> signals = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signals.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.signal"));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signals.get(0).getBooleanExtra("TYPE_NETWORK_STATE_CHANGED", false));

        Robolectric.buildService(DialerService.class).create();
        AudioPlayer.getInstance().viewHolder = new AudioViewHolder("voice", "voice.m4a", null, null, null);
        app.sendBroadcast(new Intent(app, NotificationDismissBroadcastReceiver.class).putExtra("com.my.app.notificationId", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AudioPlayer.getInstance().viewHolder);

        File shared = new File(app.getFilesDir(), "note.txt");
        Files.write(shared.toPath(), "hello".getBytes());
        Uri uri = FileProvider.getUriForFile(app, "com.elvalio.material.provider", shared);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("hello", new String(in.readAllBytes()));
        }
    }

    @Test
    public void numberServiceRestartedWithoutItsIntentKeepsWorking() throws Exception {
        phone.add("Bob", "01711000002");
        ServiceController<NumberProcessingService> numbers = Robolectric.buildService(NumberProcessingService.class,
                new Intent(app, NumberProcessingService.class).putExtra("country_code", 880)).create();
        // the system restarts a sticky service after process death with a null intent
        numbers.get().onStartCommand(null, 0, 1);
        numbers.startCommand(0, 2);
        waitFor(() -> StringCache.INSTANCE.get("01711000002") != null);
        assertEquals("8801711000002", StringCache.INSTANCE.get("01711000002"));
        numbers.destroy();
    }
}
