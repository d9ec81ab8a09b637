package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.MissedCallBroadcaster;
import app.cache.Preferences;
import app.cache.UnseenImsBroadcaster;
import app.calllog.CallLogFragment;
import app.dialer.core.contact.list.ContactListFragment;
import app.notification.NotificationHelper;
import app.profile.ui.TabPagerAdapter;
import app.chat.storage.CallLog2;
import app.config.ChatSettingsConfig;
import app.config.NavFeatureFlags;
import app.dashboard.favourite.FavouriteFragment;
import app.dashboard.frequent.FrequentFragment;
import app.ui.AppSetUp;
import app.ui.dashboard.shortcut.ShortcutFragment;
import app.cache.UserSession;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.did.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.referral.ReferralActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.ui.ReveChatActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.OperatorServer;

/**
 * A signed-in start opens the dashboard the setting names; the balance comes from the server; the
 * drawer, Elephant's side cards, Giraffe's More page and registration icon show what they stand for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardTest {
    private static final Class<?>[] DASHBOARDS = {AntDashboardActivity.class, BeeDashboardActivity.class,
            CatDashboardActivity.class, DogDashboardActivity.class, ElephantDashboardActivity.class,
            FoxDashboardActivity.class, GiraffeDashboardActivity.class, HorseDashboardActivity.class};

    @Before
    public void signIn() throws Exception {
        OperatorServer.startDefault();
        // What the Application sets up before any screen, then a signed-in account.
        Application application = AppSetUp.app();
        UserSession.setUserName("8801711000001");
        UserSession.setPassword("1234");
        ChatUtils.configureFileApi();
    }

    /** The launcher's next screen after its delay. */
    private static Intent startFromLauncher() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return next;
    }

    /** Clicks the shown view with this text, as a user would. */
    private static void clickText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsBadges(BaseDashboardActivity dashboard) {
        List<String> texts = AppSetUp.shown(dashboard.getWindow().getDecorView(), new ArrayList<>());
        return texts.contains("3") && (texts.contains("1") || texts.stream().anyMatch(text -> text.endsWith("(1)")));
    }

    @Test
    public void eachSettingOpensItsDashboardWithTabsAndBadges() throws Exception {
        Message2 unseen = new Message2();
        unseen.callerId = "unseen-1";
        unseen.number = "8801711000002";
        unseen.messageType = 1;
        unseen.status = 1;
        Thread insert = new Thread(() -> AppDatabase.getInstance().messageDao().insert(unseen));
        insert.start();
        insert.join();
        DashboardType[] types = DashboardType.values();
        for (int t = 0; t < types.length; t++) {
            // Opening the calls tab below marks the missed calls seen.
            Preferences.putInt("KEY_MISSED_CALL_COUNT", 3);
            Preferences.putStringRaw("DASHBOARD_TYPE_KEY", "com.reve.base.dashboard.type." + types[t].name());
            ChatUtils.initSettings();
            assertEquals(DASHBOARDS[t], DialerUtils.getDashboardClass());
            Intent next = startFromLauncher();
            assertEquals(DASHBOARDS[t].getName(), next.getComponent().getClassName());

            ActivityController<? extends BaseDashboardActivity> controller = Robolectric.buildActivity(
                    DASHBOARDS[t].asSubclass(BaseDashboardActivity.class), next).setup();
            BaseDashboardActivity dashboard = controller.get();
            AppSetUp.waitFor(() -> showsBadges(dashboard));
            assertTrue(types[t].name(), showsBadges(dashboard));
            assertTrue(dashboard.tabLayout.getTabCount() >= 2);
            assertEquals(dashboard.tabLayout.getTabCount(), dashboard.viewPager.getAdapter().getCount());
            dashboard.tabLayout.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, dashboard.viewPager.getCurrentItem());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void changeDashboardSavesTheChoiceAndRestartsIntoIt() {
        // Bee has no drawer: the dashboard menu opens the choice.
        ActivityController<BeeDashboardActivity> beeController = Robolectric.buildActivity(BeeDashboardActivity.class).setup();
        BeeDashboardActivity bee = beeController.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bee.toolbar.getMenu().findItem(R.id.action_change_dashboard).isVisible());
        assertTrue(bee.toolbar.getMenu().performIdentifierAction(R.id.action_change_dashboard, 0));
        ChangeDashboardActivity change = Robolectric.buildActivity(ChangeDashboardActivity.class,
                shadowOf(bee).getNextStartedActivity()).setup().get();
        beeController.pause().stop().destroy();
        change.dashboardGroup.check(R.id.rb_dashboard_fox);
        change.onApply(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(change).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(FoxDashboardActivity.class.getName(), startFromLauncher().getComponent().getClassName());

        // The reset button stores the built-in choice, which is Horse.
        change = Robolectric.buildActivity(ChangeDashboardActivity.class).setup().get();
        clickText(change.getWindow().getDecorView(), change.getString(R.string.reset_default));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HorseDashboardActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsTheServersBalanceAndFetchesItAgain() throws Exception {
        OperatorServer.startDefault().account("8801711000001").put("balance", "25.50");
        Intent next = startFromLauncher();
        ActivityController<HorseDashboardActivity> controller =
                Robolectric.buildActivity(HorseDashboardActivity.class, next).setup();
        HorseDashboardActivity dashboard = controller.get();
        AppSetUp.waitFor(() -> dashboard.balanceView.getText().toString().contains("25.50"));
        assertTrue(dashboard.balanceView.getText().toString(), dashboard.balanceView.getText().toString().contains("25.50"));

        OperatorServer.startDefault().account("8801711000001").put("balance", "7.25");
        controller.pause().resume();
        AppSetUp.waitFor(() -> dashboard.balanceView.getText().toString().contains("7.25"));
        assertTrue(dashboard.balanceView.getText().toString(), dashboard.balanceView.getText().toString().contains("7.25"));
        controller.pause().stop().destroy();
    }

    /** The drawer entries and the screen each one names; calls and chats only say they are not there yet. */
    private static final Object[][] DRAWER = {
            {R.id.nav_account, AccountActivity.class}, {R.id.nav_contacts, ContactListActivity.class},
            {R.id.nav_calls, null}, {R.id.nav_chats, null},
            {R.id.nav_recharge, RechargeOptionsActivity.class}, {R.id.nav_topup, TopUpLogReportActivity.class},
            {R.id.nav_packages, PackageHomeActivity.class}, {R.id.nav_rates, RateShowActivity.class},
            {R.id.nav_balance_transfer, BalanceTransferActivity.class},
            {R.id.nav_access_number, AccessNumberSettingActivity.class},
            {R.id.nav_caller_id, AccessNumberWithCallerIdSettingsActivity.class}, {R.id.nav_did, DIDNumbersActivity.class},
            {R.id.nav_refer, ReferralActivity.class}, {R.id.nav_invite, InviteFriendActivity.class},
            {R.id.nav_support, ReveChatActivity.class}, {R.id.nav_settings, SettingsActivity.class},
            {R.id.nav_about, AboutActivity.class}};

    private static List<Integer> visibleEntries(NavigationView navigationView) {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            if (navigationView.getMenu().getItem(i).isVisible()) visible.add(navigationView.getMenu().getItem(i).getItemId());
        }
        return visible;
    }

    @Test
    public void drawerShowsTheEntriesTheSettingsAllowAndEachOpensItsScreen() throws Exception {
        ActivityController<AntDashboardActivity> controller =
                Robolectric.buildActivity(AntDashboardActivity.class).setup();
        assertEquals(List.of(R.id.nav_rates, R.id.nav_support, R.id.nav_settings),
                visibleEntries(controller.get().navigationView));
        controller.pause().stop().destroy();

        // With every entry allowed, each one shows and starts the screen it names.
        for (Field flag : NavFeatureFlags.class.getFields()) flag.setBoolean(null, true);
        for (Field flag : ChatSettingsConfig.class.getFields()) {
            if (flag.getName().endsWith("Enabled")) flag.setBoolean(null, true);
        }
        controller = Robolectric.buildActivity(AntDashboardActivity.class).setup();
        AntDashboardActivity dashboard = controller.get();
        assertEquals(DRAWER.length, visibleEntries(dashboard.navigationView).size());
        for (Object[] entry : DRAWER) {
            dashboard.navigationView.getMenu().performIdentifierAction((Integer) entry[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            if (entry[1] == null) {
                assertNull(started);
                assertEquals("Not Implemented yet", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            }
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void elephantShowsEachPagesSideCardWithItsEntries() throws Exception {
        CallLog2 call = new CallLog2();
        call.callerId = call.name = call.processedNumber = "8801711000003";
        Message2 message = new Message2();
        message.callerId = "frequent-1";
        message.number = "8801711000004";
        Contact favourite = new Contact();
        favourite.number = favourite.processedNumber = "8801711000005";
        favourite.name = "Favourite Friend";
        favourite.isFavourite = true;
        Thread insert = new Thread(() -> {
            AppDatabase.getInstance().callLogDao().insert(call);
            AppDatabase.getInstance().messageDao().insert(message);
            AppDatabase.getInstance().contactDao().insert(favourite);
        });
        insert.start();
        insert.join();
        ActivityController<ElephantDashboardActivity> controller =
                Robolectric.buildActivity(ElephantDashboardActivity.class).setup();
        ElephantDashboardActivity dashboard = controller.get();
        Object[][] cards = {{R.id.chat_tab, FrequentFragment.class, "8801711000004"},
                {R.id.call_tab, ShortcutFragment.class, "8801711000003"},
                {R.id.contact_tab, FavouriteFragment.class, "Favourite Friend"}};
        for (Object[] card : cards) {
            dashboard.bottomNavigation.setSelectedItemId((Integer) card[0]);
            View cardView = dashboard.findViewById(R.id.dashboard_shortcut);
            AppSetUp.waitFor(() -> AppSetUp.shown(cardView, new ArrayList<>()).contains((String) card[2]));
            assertEquals(card[1], dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_shortcut).getClass());
            assertTrue(AppSetUp.shown(cardView, new ArrayList<>()).toString(), AppSetUp.shown(cardView, new ArrayList<>()).contains((String) card[2]));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void giraffeShowsTheServicesRegistrationAndItsMorePageOpensEachScreen() throws Exception {
        ActivityController<GiraffeDashboardActivity> controller =
                Robolectric.buildActivity(GiraffeDashboardActivity.class).setup();
        GiraffeDashboardActivity dashboard = controller.get();
        ImageView status = dashboard.findViewById(R.id.ivAppRegisterStatus);
        assertEquals(R.drawable.status_unregistered, shadowOf(status.getDrawable()).getCreatedFromResId());

        // The dialer service registers with the server; the dashboard hears of it.
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class).create();
        AppSetUp.waitFor(() -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.status_registered);
        assertEquals(R.drawable.status_registered, shadowOf(status.getDrawable()).getCreatedFromResId());
        service.destroy();

        dashboard.tabLayout.getTabAt(dashboard.othersTabIndex).select();
        shadowOf(Looper.getMainLooper()).idle();
        View more = dashboard.pagerAdapter.getItem(dashboard.othersTabIndex).getView();
        Object[][] entries = {{R.id.firstItem, AboutActivity.class}, {R.id.secondItem, BalanceTransferActivity.class},
                {R.id.thirdItem, PackageHomeActivity.class}, {R.id.fourthItem, RateShowActivity.class},
                {R.id.fifthItem, RechargeOptionsActivity.class}, {R.id.sixthItem, RechargeReportActivity.class}};
        for (Object[] entry : entries) {
            assertTrue(more.findViewById((Integer) entry[0]).performClick());
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aMissedCallAndAnArrivingMessageRaiseTheOpenDashboardsBadges() throws Exception {
        // as DialerApplication sets them up
        MissedCallBroadcaster.broadcaster = UnseenImsBroadcaster.broadcaster =
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        NotificationHelper.instance = new NotificationHelper(RuntimeEnvironment.getApplication());
        ActivityController<HorseDashboardActivity> controller = Robolectric.buildActivity(HorseDashboardActivity.class).setup();
        HorseDashboardActivity dashboard = controller.get();
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(dashboard, DialerService.class), service.get().onBind(null));
        // a call comes in, and its caller hangs up before it is answered
        ActivityController<CallFrameGUIActivity> call = Robolectric.buildActivity(CallFrameGUIActivity.class, new Intent()
                .putExtra("number", "8801711000002").putExtra("callID", "missed-1").putExtra("incoming", true)).setup();
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signal")
                .putExtra("call_state", "ENDED").putExtra("callID", "missed-1"));
        AppSetUp.waitFor(() -> dashboard.callsBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", dashboard.callsBadge.getText().toString());
        call.destroy();

        MessageEntry entry = new MessageEntry();
        entry.callerId = "arrived-1";
        entry.number = "8801711000002";
        entry.content = "Hello";
        entry.type = 1; // incoming and not yet seen, as the stack reports it
        entry.status = 1;
        Thread arrive = new Thread(() -> service.get().onMessage("text", entry));
        arrive.start();
        arrive.join();
        AppSetUp.waitFor(() -> dashboard.chatsBadge.getVisibility() == View.VISIBLE);
        assertEquals("1", dashboard.chatsBadge.getText().toString());
        service.destroy();
        controller.pause().stop().destroy();
        // the database outlives the test: the next ones count one unseen chat of their own
        Thread seen = new Thread(() -> AppDatabase.getInstance().messageDao().markMessagesAsRead("8801711000002"));
        seen.start();
        seen.join();
    }

    @Test
    public void theButtonActsOnItsPageAndTheToolbarSearchesTheContacts() throws Exception {
        Contact bob = new Contact();
        bob.number = bob.processedNumber = "8801711000012";
        bob.name = "Bob Karim";
        Contact carol = new Contact();
        carol.number = carol.processedNumber = "8801711000013";
        carol.name = "Carol Das";
        Thread insert = new Thread(() -> {
            AppDatabase.getInstance().contactDao().insert(bob);
            AppDatabase.getInstance().contactDao().insert(carol);
        });
        insert.start();
        insert.join();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // one dashboard of each set of hooks but Horse's, which writes its own button out
        for (Class<?> type : new Class<?>[]{AntDashboardActivity.class, DogDashboardActivity.class, GiraffeDashboardActivity.class}) {
            ActivityController<? extends BaseDashboardActivity> controller =
                    Robolectric.buildActivity(type.asSubclass(BaseDashboardActivity.class)).setup();
            BaseDashboardActivity dashboard = controller.get();
            TabPagerAdapter pages = (TabPagerAdapter) dashboard.viewPager.getAdapter();
            for (int i = 0; i < 3; i++) {
                dashboard.viewPager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                dashboard.fab.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(dashboard).getNextStartedActivity();
                if (pages.getItem(i) instanceof CallLogFragment) {
                    assertNull(started);
                } else if (pages.getItem(i) instanceof ContactListFragment) {
                    assertEquals(Intent.ACTION_INSERT_OR_EDIT, started.getAction());
                } else {
                    assertEquals(ContactPickerActivity.class.getName(), started.getComponent().getClassName());
                    ContactPickerActivity.callback.onContactsLoaded(List.of("8801711000002"), List.of());
                    Intent chat = shadowOf(dashboard).getNextStartedActivity();
                    assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
                }
            }
            if (type == AntDashboardActivity.class) {
                dashboard.viewPager.setCurrentItem(0);
                MenuItem search = dashboard.toolbar.getMenu().findItem(R.id.app_bar_search);
                assertTrue(search.isVisible());
                search.expandActionView();
                ((SearchView) search.getActionView()).setQuery("Bob", false);
                Fragment contacts = pages.getItem(dashboard.viewPager.getCurrentItem());
                AppSetUp.waitFor(() -> AppSetUp.shown(contacts.getView(), new ArrayList<>()).contains("Bob Karim"));
                List<String> texts = AppSetUp.shown(contacts.getView(), new ArrayList<>());
                assertTrue(texts.toString(), texts.contains("Bob Karim"));
                assertFalse(texts.toString(), texts.contains("Carol Das"));
            }
            controller.pause().stop().destroy();
        }
    }
}
