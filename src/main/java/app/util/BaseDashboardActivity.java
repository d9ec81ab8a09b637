/*
 * Base of the eight dashboards: a toolbar, a pager of tab pages, a floating button, badges for
 * unseen chats and missed calls, the balance and the connection state. The dashboards were written
 * against four sets of hook names (Ant/Bee/Cat, Dog/Elephant, Fox/Giraffe and Horse), so each step
 * is offered under every name a dashboard calls, and each hook's default hands on to the hook of
 * the same meaning in the next set; a dashboard overrides only the names of its own set. The tab
 * indexes are likewise kept under each set's names, and a page change writes all of them.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.cache.ContactNames;
import app.cache.MissedCallBroadcaster;
import app.cache.UserSession;
import app.calllog.CallLogFragment;
import app.chat.util.ChatUtils;
import app.dialer.core.contact.list.ContactListFragment;
import app.profile.ui.TabPagerAdapter;
import app.ui.AppUtil;
import app.ui.BalanceResponseListener;
import app.ui.DialerActivity;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dashboard.ChangeDashboardActivity;
import com.elvalio.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class BaseDashboardActivity extends DialerActivity
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * The chat list page last shown: 1 for instant messages, 2 for SMS. Written by the chat list.
     */
    public static int selectedTab = 1;

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter, mTabPagerAdapter;
    public FloatingActionButton fab, actionButton, fabIcon;
    public Snackbar snackbar, connectionSnackbar;
    /** Whether the toolbar offers the contacts search; setupSearch turns it on. */
    public boolean searchShown;

    // Ant, Bee, Cat
    public int TAB_CALLS, TAB_DIALPAD, TAB_CHATS, TAB_CONTACTS, currentTab;
    // Dog, Elephant
    public int tabCount, callTabPosition, chatTabPosition, contactTabPosition, currentPosition;
    // Fox, Giraffe
    public int callsTabIndex, chatsTabIndex, contactsTabIndex, currentTabIndex;
    // Horse
    public int _TAB_COUNT, _CALL_LOG, _CHATS, _CONTACTS;

    public final DashboardController presenterHolder = new DashboardController();
    public final DashboardController pageController = presenterHolder;
    public final DashboardController navigationController = presenterHolder;

    public BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("exit")) {
                finish();
            } else if (intent.hasExtra("TYPE_UNSEEN_IMS_COUNT_SIGNAL")) {
                refreshUnseenChatCount();
            } else if (intent.hasExtra("TYPE_MISSED_CALL_COUNT_SIGNAL")) {
                updateCallsBadge(intent.getIntExtra("TYPE_MISSED_CALL_COUNT_SIGNAL", 0));
            } else if (intent.hasExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE")) {
                updateNavHeader();
            } else if (intent.hasExtra("TYPE_NETWORK_STATE_CHANGED") || intent.hasExtra("registration_status")) {
                onConnectionChanged(AppUtil.isNetworkConnected(context));
            } else if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
                UserSession.balance = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_balance");
                updateBalance();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnseenChatCount();
        updateCallsBadge(MissedCallBroadcaster.getMissedCallCount());
        presenterHolder.getPresenter().updateBalance();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTabFromIntent();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver);
        super.onDestroy();
    }

    // ── Views ────────────────────────────────────────────────────────────

    public void initCommonViews() {
        setupToolbar();
        viewPager = findViewById(R.id.viewPager);
        fab = actionButton = fabIcon = findViewById(R.id.fab);
        snackbar = connectionSnackbar = Snackbar.make(findViewById(android.R.id.content),
                R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
    }

    public void setupBaseViews() {
        initCommonViews();
    }

    public void initBaseViews() {
        initCommonViews();
    }

    public void initToolbar() {
        initCommonViews();
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    // ── Tabs and pages, one entry per set of hooks ───────────────────────

    /** Ant, Bee, Cat. */
    public void setupState() {
        initTabIndexes();
        setupPager();
        setupTabs();
        setupTabLabels();
        showPages(pagerAdapter, currentTab);
        updateNavHeader();
        setupSearch();
    }

    /** Dog, Elephant: the tabs; initViewPager adds the pages. */
    public void initDashboard() {
        setupHeader();
        setupSearch();
        initTabPositions();
        setupTabLayout();
        setupTabViews();
        setupExtras();
        setupFab();
    }

    public void initViewPager() {
        setupPagerAdapter();
        showPages(pagerAdapter, currentPosition);
    }

    /** Fox, Giraffe. */
    public void initViews() {
        initTabConfig();
        setupFragments();
        setupTabs();
        setupTabViews();
        showPages(pagerAdapter, currentTabIndex);
        setupFab();
        setupSearch();
    }

    public void initState() {
        refreshProfile();
        updateBalance();
    }

    /** Horse. */
    public void setupViewPager() {
        initTabState();
        setupFragments();
        setupTabs();
        setupTabLabels();
        showPages(mTabPagerAdapter, currentTab);
        setupFab();
    }

    public void restoreState() {
        updateNavHeader();
        updateBalance();
    }

    public void showPages(TabPagerAdapter adapter, int position) {
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // setCurrentItem reports no change for the first page, so the page is announced here.
        onPageSelected(position);
        selectTabFromIntent();
        onPagerReady();
    }

    /** A missed-call notification opens the dashboard on its calls tab. */
    public void selectTabFromIntent() {
        if ("missed".equals(getIntent().getStringExtra("app.intent.call"))) {
            selectCallsTab();
        }
    }

    public void setupFloatingButton() {
        setupFab();
        updateFabIcon();
    }

    public void setupObservers() {
        registerObservers();
    }

    public void initObservers() {
        registerObservers();
    }

    public void initListeners() {
        registerObservers();
    }

    public void registerObservers() {
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        filter.addAction("com.elvalio.itelmobiledialer.signal");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(dashboardReceiver, filter);
        ContactNames.observeNames(this);
    }

    public void refreshUnseenChatCount() {
        ChatUtils.runInBackground(() -> {
            final int count = AppDatabase.getInstance().messageDao().getUnreadCount();
            runOnUiThread(() -> updateChatsBadge(count));
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = currentPosition = currentTabIndex = position;
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
        updateFabIcon();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onIdle();
        }
    }

    // ── Search and drawer ────────────────────────────────────────────────

    /** The dashboard menu: the contacts search, and the choice of dashboard. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        menu.findItem(R.id.action_change_dashboard).setVisible(true);
        int contactsPage = contactsPage();
        MenuItem searchItem = menu.findItem(R.id.app_bar_search).setVisible(searchShown && contactsPage >= 0);
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                viewPager.setCurrentItem(contactsPage);
                ((ContactListFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(contactsPage)).handle(text);
                return true;
            }
        });
        return true;
    }

    /** The pager's position of the contacts page, or -1 where the dashboard has none. */
    public int contactsPage() {
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ContactListFragment) return i;
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_dashboard) {
            startActivity(new Intent(this, ChangeDashboardActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void resetSearch() {
        if (toolbar != null) {
            toolbar.collapseActionView();
        }
    }

    public void resetNavState() {
        resetSearch();
    }

    public void prepareNavigation() {
        resetSearch();
    }

    /** The header's profile picture is clicked; dashboards with a profile screen override this. */
    public void goToEditProfile(View view) {
    }

    // ── Hooks: each default hands on to the same hook of the next set ────

    public void initTabIndexes() {
    }

    public void initTabPositions() {
    }

    public void initTabConfig() {
    }

    public void initTabState() {
    }

    public void setupPager() {
    }

    public void setupPagerAdapter() {
    }

    public void setupFragments() {
    }

    public void setupTabs() {
    }

    public void setupTabLayout() {
    }

    public void setupTabLabels() {
    }

    public void setupTabViews() {
    }

    public void setupHeader() {
    }

    public void setupSearch() {
        searchShown = true;
        invalidateOptionsMenu();
    }

    public void setupExtras() {
    }

    /**
     * The button does what its icon says for the page shown: on a chats page it picks a contact and
     * opens the chat with it, on the contacts page it adds a contact; the calls page has no dial pad.
     */
    public void setupFab() {
        fab.setOnClickListener(view -> {
            Fragment page = ((TabPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
            if (page instanceof ContactListFragment) {
                DialerUtils.requestContactsPermission(this);
            } else if (!(page instanceof CallLogFragment)) {
                ContactType contactType = (selectedTab == 2) ? ContactType.ALL : ContactType.APP;
                ContactPickerActivity.start(this, contactType, null, 1, true, false,
                        (chipInfos, freeNumbers) -> ChatUtils.openChat(this, chipInfos.get(0),
                                false, false, (selectedTab == 2), false));
            }
        });
    }

    public void updateFabIcon() {
    }

    public void onPagerReady() {
        onEmptyHook();
    }

    public void onEmptyHook() {
    }

    public void onIdle() {
    }

    public void selectCallsTab() {
        selectCallTab();
    }

    public void selectCallTab() {
    }

    public void updateChatsBadge(int unreadCount) {
        setUnseenChatCount(unreadCount);
    }

    public void setUnseenChatCount(int unseenChatCount) {
        setChatsBadge(unseenChatCount);
    }

    public void setChatsBadge(int unseenCount) {
    }

    public void updateCallsBadge(int missedCallCount) {
        setUnseenCallCount(missedCallCount);
    }

    public void setUnseenCallCount(int unseenCallCount) {
        setCallsBadge(unseenCallCount);
    }

    public void setCallsBadge(int count) {
    }

    public void onConnectionChanged(boolean isConnected) {
        onNetworkStateChanged(isConnected);
    }

    public void onNetworkStateChanged(boolean isConnected) {
        setSnackbarShown(isConnected);
    }

    public void setSnackbarShown(boolean isConnected) {
        updateSnackbar(isConnected);
    }

    public void updateSnackbar(boolean isOnline) {
    }

    public void updateNavHeader() {
        refreshProfile();
    }

    public void refreshProfile() {
    }

    public void updateBalance() {
    }

    /**
     * Fetches the balance (request type 8, answered as BalanceResponseListener reads it) and shows
     * it; also what the current page and the drawer are told when the user leaves for a drawer
     * screen.
     */
    public class DashboardController {

        public DashboardController getPresenter() {
            return this;
        }

        public DashboardController getCurrentPage() {
            return this;
        }

        public DashboardController getListener() {
            return this;
        }

        public void updateBalance() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("requesttype", "8");
            final BalanceResponseListener balanceListener = new BalanceResponseListener();
            API.getAccess().makeRequest(parameters, new ApiResponseListener() {
                @Override
                public void onSuccess(String message) {
                    balanceListener.onSuccess(message);
                    if (!isFinishing()) {
                        BaseDashboardActivity.this.updateBalance();
                    }
                }

                @Override
                public void onFailed(String errorMessage) {
                    balanceListener.onFailed(errorMessage);
                }
            });
        }

        public void onLeave() {
            resetSearch();
        }

        public void onDrawerItemClicked() {
            resetSearch();
        }
    }
}
