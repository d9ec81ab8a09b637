/*
 * Builds the main dashboard screen: a navigation drawer with a profile header, three tabs (chats,
 * calls, contacts) with badges, and a floating action button whose icon and action follow the
 * current tab. onCreate sets the layout and then runs toolbar, drawer, view pager, observer and
 * state-restore setup in a fixed order. The inherited fields currentTab, fab, tabLayout and the
 * tab index constants are shared by the overridden methods, so the tab indices from initTabState
 * must match the order in which tabs and fragments are added.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.chat.util.ChatUtils;
import app.profile.ui.TabPagerAdapter;
import app.cache.Preferences;
import app.cache.UserSession;
import app.calllog.CallLogFragment;
import chat.list.ChatListControllerFragment;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import app.ui.AppUtil;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.Locale;

/**
 * Header view fields are filled by setupNavigationDrawer and tab fields by setupTabs and
 * setupTabLabels; each stays null until its setup method has run.
 */
@SuppressLint("SetTextI18n")
public class HorseDashboardActivity extends BaseDashboardActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Read by updateNavHeader and updateBalance, so those must not run before
     * setupNavigationDrawer.
     */
    public ImageView profileImageBackground;
    public TextView nameView;
    public TextView nameBack;
    public TextView presenceNote;
    public TextView presenceNoteBack;
    public TextView balanceView;
    public TextView balanceBack;
    public TextView designationView;
    public TextView officeNameView;
    public RoundedImageView profileImage;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Created in setupTabs; setupTabLabels reads their custom views, so it must run after
     * setupTabs.
     */
    public TabLayout.Tab callsTab;
    public TabLayout.Tab contactsTab;
    public TabLayout.Tab chatsTab;
    public TextView callsBadge;
    public TextView chatsBadge;
    public TextView chatsLabel;
    public TextView callsLabel;
    public TextView contactsLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call in the setup steps below.
        setContentView(R.layout.activity_dashboard_layout_ant);
        Preferences.markReadyToCreateDb();
        initBase();
        // Runs after initBase, which calls initToolbar, because the drawer toggle is built with
        // the toolbar field.
        setupNavigationDrawer();
        setupViewPager();
        registerObservers();
        restoreState();
    }

    @Override
    public void initTabState() {
        // Chats is 0, calls 1 and contacts 2, matching both the tab add order in setupTabs and the
        // fragment add order in setupFragments; the dashboard opens on chats.
        _TAB_COUNT = 3;
        _CALL_LOG = 1;
        _CHATS = 0;
        _CONTACTS = 2;
        currentTab = _CHATS;
    }

    @Override
    public void updateFabIcon() {
        // The call log tab hides the FAB, and the click handler also returns early for that tab.
        if (currentTab == _CALL_LOG) {
            fab.setImageResource(R.drawable.ic_dialpad);
            fab.setVisibility(View.GONE);
        } else if (currentTab == _CHATS) {
            fab.setImageResource(R.drawable.ic_chat);
            fab.setVisibility(View.VISIBLE);
        } else if (currentTab == _CONTACTS) {
            fab.setImageResource(R.drawable.ic_search);
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void initBase() {
        initToolbar();
    }

    @Override
    public void setupFragments() {
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Added first so the chat list sits at pager position 0, the _CHATS index.
        mTabPagerAdapter.fragments.add(ChatListControllerFragment.newInstance());
        mTabPagerAdapter.addFragment(CallLogFragment.getInstance());
        mTabPagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
    }

    @Override
    public void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = this.tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);
        chatsTab = this.tabLayout.newTab();
        chatsTab.setCustomView(R.layout.badge_tab_layout);
        contactsTab = this.tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);
        // Tabs are created calls-first, but this add order (chats, calls, contacts) is what fixes
        // their positions.
        tabLayout.addTab(chatsTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Clearing first means a repeated setup call leaves this activity registered once, not
        // twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void setupTabLabels() {
        chatsLabel = chatsTab.getCustomView().findViewById(R.id.tvTabLabel);
        chatsLabel.setText(getString(R.string.chats));
        callsLabel = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        callsLabel.setText(getString(R.string.calls));
        contactsLabel = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        contactsLabel.setText(getString(R.string.contacts));
        chatsBadge = chatsTab.getCustomView().findViewById(R.id.tvTabBadge);
        callsBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        // The contacts tab never shows a badge, so no field is kept for it.
        TextView contactsBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsBadge.setVisibility(View.GONE);
    }

    @Override
    public void updateChatsBadge(int count) {
        // Any non-zero count, including a negative one, is shown as its number; zero removes the
        // badge with GONE.
        if (count != 0) {
            chatsBadge.setVisibility(View.VISIBLE);
            chatsBadge.setText(String.valueOf(count));
        } else {
            chatsBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCallsBadge(int count) {
        // Zero uses INVISIBLE, so the badge keeps its space in the tab. Locale.ENGLISH keeps
        // Western digits, so a count of 12 shows as "12" under any device locale.
        if (count != 0) {
            callsBadge.setVisibility(View.VISIBLE);
            callsBadge.setText(String.format(Locale.ENGLISH, "%d", count));
        } else {
            callsBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNavHeader() {
        ImageUtil.loadImage(this, DialerUtils.getDefaultImagePath(), profileImage, R.drawable.person);
        profileImageBackground.setImageResource(R.drawable.nav_header_bg);
        nameView.setText(UserSession.getName());
        nameBack.setText(UserSession.getName());
        presenceNote.setText(UserSession.getPresenceNote());
        presenceNoteBack.setText(UserSession.getPresenceNote());
        // Text is label, balance and currency joined by single spaces, so a balance of "10.50"
        // with currency "USD" reads as the balance label followed by "10.50 USD".
        balanceView.setText(String.format("%s %s %s",
                getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBack.setText(String.format("%s %s %s",
                getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        // findViewById returns null when the header layout lacks this view, so these two fields
        // are checked before use.
        if (designationView != null)
            designationView.setText(UserSession.getDesignation());
        if (officeNameView != null)
            officeNameView.setText(UserSession.getOfficeName());
    }

    @Override
    public void updateBalance() {
        // Uses the same format as updateNavHeader but refreshes only the two balance views.
        balanceView.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBack.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
    }

    @Override
    public void updateSnackbar(boolean isOnline) {
        // Dismisses only a visible snackbar and shows only a hidden one, so repeated calls with
        // the same state do nothing; with no snackbar, neither branch acts.
        if (isOnline) { // network connected
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else if (snackbar != null && !snackbar.isShown()) {
            AppUtil.showConnectionSnackbar(HorseDashboardActivity.this, snackbar);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button opens the left drawer; every other item is passed to the
        // superclass.
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The clicked view is ignored; any caller opens the edit profile screen.
     */
    @Override
    public void goToEditProfile(View view) {
        EditProfileActivity.launch(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The search is cleared and the navigation listener notified before DialerUtils handles
        // the item id; the drawer then closes. Returning true marks the item as selected.
        resetSearch();
        navigationController.getListener().onDrawerItemClicked();
        DialerUtils.onNavItemSelected(id, this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void selectCallsTab() {
        // Selecting the tab fires the listener registered in setupTabs.
        tabLayout.selectTab(callsTab);
    }

    public void setupNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is added as a drawer listener so its icon follows the drawer, and syncState
        // matches the icon to the current drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // All header fields are looked up in the first header view of the navigation view.
        profileImage = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        profileImageBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        nameView = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        nameBack = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        presenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        presenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        balanceView = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        balanceBack = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);
        designationView = navigationView.getHeaderView(0).findViewById(R.id.tvDesignation);
        officeNameView = navigationView.getHeaderView(0).findViewById(R.id.tvOfficeName);
        // The menu is passed to DialerUtils, which sets which items are visible.
        DialerUtils.updateNavMenuVisibility(navigationView.getMenu());
    }

    @Override
    public void setupFab() {
        fab = findViewById(R.id.fab);
        // The action is chosen from currentTab when the button is clicked, not when the listener
        // is set.
        fab.setOnClickListener(view -> {
            // call log tab: no action
            if (currentTab == _CALL_LOG) {
                return;
            }

            // chats tab: pick a contact and open a chat
            if (currentTab == _CHATS) {
                // selectedTab is a separate field from currentTab. When it is 2, the picker lists
                // ContactType.ALL and openChat receives true; for any other value it lists APP
                // contacts and receives false.
                ContactType contactType = (selectedTab == 2) ? ContactType.ALL : ContactType.APP;
                // The result callback opens a chat with the first picked entry, chipInfos.get(0),
                // and does not use freeNumbers.
                ContactPickerActivity.start(this, contactType, null, 1,
                        true, false,
                        (chipInfos, freeNumbers) -> ChatUtils.openChat(this, chipInfos.get(0),
                                false, false, (selectedTab == 2), false));
                return;
            }

            // Reached for the contacts tab and for any currentTab value other than the call log
            // and chats indices.
            AdvancedSearchAndUpdateDesignationActivity.Companion.start(this, false);
        });
    }

    /**
     * Left empty, so the hook does nothing on this dashboard.
     */
    @Override
    public void onEmptyHook() {

    }
}
