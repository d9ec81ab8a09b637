/*
 * Builds a dashboard screen with a navigation drawer and three tabs (chats, calls, contacts) on
 * top of BaseDashboardActivity, filling in the hooks that class declares. onCreate runs a fixed
 * sequence: base view setup, then the drawer and header views, then the inherited state, floating
 * button and observer setup. The drawer header shows profile picture, name, presence note and
 * balance read from UserSession, each text written to a front and a back TextView. Tab badges show
 * unread chats and missed calls, the floating button icon follows currentTab, and drawer item
 * clicks refresh the balance and hand the item id to DialerUtils.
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

import app.ui.AppUtil;
import app.profile.ui.TabPagerAdapter;
import app.calllog.CallLogFragment;
import chat.list.ChatListControllerFragment;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;
import app.cache.UserSession;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.Locale;

@SuppressLint("SetTextI18n")
public class AntDashboardActivity extends BaseDashboardActivity
        implements NavigationView.OnNavigationItemSelectedListener {



    /**
     * Drawer header views; each text has a twin "Back" view, and updateNavHeader and updateBalance
     * always write the same string to both, so a change to one must be made to the other.
     */
    public RoundedImageView profileImage;
    public ImageView profileBackgroundImage;
    public TextView nameText, nameBackText;
    public TextView presenceNote, presenceNoteBack;
    public TextView balanceText, balanceBackText;


    /**
     * Tabs are built in setupTabs and their label and badge views are found in setupTabLabels; the
     * badges stay null until then, so the badge update methods must not run earlier.
     */
    public TabLayout.Tab chatsTab, callsTab, contactsTab;
    public TextView chatsBadge, callsBadge;
    public TextView chatsLabel, callsLabel, contactsLabel;

    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because initLayout and initViews look up views such as
        // drawer_layout and nav_view in this layout.
        setContentView(R.layout.activity_dashboard_layout_ant);

        initLayout();
        initViews();
        setupState();
        setupFloatingButton();
        setupObservers();

    }


    public void initLayout() {
        setupBaseViews();
    }


    public void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Every header view comes from header index 0, so the nav_view layout must supply a header
        // that contains all of these ids.
        profileImage = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        profileBackgroundImage = navigationView.getHeaderView(0)
                .findViewById(R.id.ivProfilePictureBigBackground);
        nameText = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        nameBackText = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        presenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        presenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        balanceText = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        balanceBackText = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        // Which drawer menu items stay visible is decided by DialerUtils from the menu itself.
        DialerUtils.updateNavMenuVisibility(navigationView.getMenu());
    }


    @Override
    public void selectCallsTab() {
        // Selects by Tab object rather than by TAB_CALLS, so it lands on position 1, where
        // setupTabs added callsTab.
        tabLayout.selectTab(callsTab);
    }

    @Override
    public void updateChatsBadge(int unreadCount) {
        // Example: 5 shows "5"; 0 removes the badge with GONE so it takes no space.
        if (unreadCount != 0) {
            chatsBadge.setVisibility(View.VISIBLE);

            chatsBadge.setText(String.valueOf(unreadCount));
        } else {
            chatsBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCallsBadge(int missedCallCount) {
        if (missedCallCount != 0) {
            callsBadge.setVisibility(View.VISIBLE);

            // Locale.ENGLISH keeps ASCII digits whatever the device locale, e.g. 12 gives "12"; 0
            // uses INVISIBLE, which keeps the badge's space in the tab, unlike the chats badge.
            callsBadge.setText(String.format(Locale.ENGLISH,"%d", missedCallCount));
        } else {
            callsBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateBalance(){
        // Text is the localized balance label, the session balance and the currency joined by
        // single spaces.
        balanceText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBackText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
    }

    @Override
    public void updateNavHeader() {
        // The profile image loads from the session URL with the person drawable as placeholder;
        // every other header value is read fresh from UserSession on each call.
        ImageUtil.loadImageWithPlaceholder(this,DialerUtils.getDefaultImagePath(),profileImage,R.drawable.person);
        profileBackgroundImage.setImageResource(R.drawable.nav_header_bg);
        nameText.setText(UserSession.getName());
        nameBackText.setText(UserSession.getName());
        presenceNote.setText(UserSession.getPresenceNote());
        presenceNoteBack.setText(UserSession.getPresenceNote());
        balanceText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBackText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
    }

    @Override
    public void initTabIndexes() {
        // These set inherited index fields that updateFabIcon compares with currentTab; the screen
        // starts on chats, which setupTabs adds first.
        TAB_CALLS = 3;
        TAB_DIALPAD = 1 ;
        TAB_CHATS = 0;
        TAB_CONTACTS = 2 ;
        currentTab = TAB_CHATS ;
    }


    @Override
    public void updateFabIcon() {
        // A currentTab with no branch here, such as TAB_CALLS, leaves the icon as it was; e.g.
        // currentTab 2 shows ic_add_contact.
        if (currentTab == TAB_DIALPAD) {
            fabIcon.setImageResource(R.drawable.ic_dialpad);
        } else if (currentTab == TAB_CHATS) {
            fabIcon.setImageResource(R.drawable.ic_chat);
        } else if (currentTab == TAB_CONTACTS) {
            fabIcon.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    public void onPagerReady() {

    }

    @Override
    public void setupPager() {
        // Fragments are stored in the same order as the tabs in setupTabs: chats, calls, contacts.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(ChatListControllerFragment.newInstance());
        pagerAdapter.addFragment(CallLogFragment.getInstance());
        pagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
    }

    @Override
    public void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        // Tabs are created calls first but added chats, calls, contacts, so only the addTab order
        // fixes positions 0, 1 and 2.
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);

        chatsTab = tabLayout.newTab();
        chatsTab.setCustomView(R.layout.badge_tab_layout);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(chatsTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Clearing first drops any earlier listener, so this activity is registered only once even
        // if setupTabs runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(AntDashboardActivity.this);
    }

    @Override
    public void setupTabLabels() {
        // Depends on setupTabs having set the tabs and their badge_tab_layout custom views; called
        // earlier it throws a NullPointerException.
        chatsLabel = chatsTab.getCustomView().findViewById(R.id.tvTabLabel);
        chatsLabel.setText(getString(R.string.chats));

        callsLabel = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        callsLabel.setText(getString(R.string.calls));

        contactsLabel = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        contactsLabel.setText(getString(R.string.contacts));

        chatsBadge = chatsTab.getCustomView().findViewById(R.id.tvTabBadge);
        callsBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);

        // The contacts badge is hidden once and not kept in a field, so no contacts count is ever
        // shown.
        TextView contactBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactBadge.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // With no snackbar created, neither branch does anything.
        if (isConnected) {
            // Dismiss if currently showing
            if (connectionSnackbar != null && connectionSnackbar.isShown()) {
                connectionSnackbar.dismiss();
            }
        } else {
            // Show snackbar only if not already showing
            if (connectionSnackbar != null && !connectionSnackbar.isShown()) {
                AppUtil.showConnectionSnackbar(this, connectionSnackbar);
            }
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's navigation button; returning true marks the click
        // handled so the base class never sees it.
        if (id == android.R.id.home) {
            // Open the navigation drawer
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

    @Override
    public void goToEditProfile(View view) {
        // The clicked view is ignored; the same screen opens from any caller.
        EditProfileActivity.launch(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The nav state is reset and the balance refreshed through the presenter before
        // DialerUtils acts on the id; returning true shows the item as selected.
        resetNavState();

        presenterHolder.getPresenter().updateBalance();
        DialerUtils.onNavItemSelected(id, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



}
