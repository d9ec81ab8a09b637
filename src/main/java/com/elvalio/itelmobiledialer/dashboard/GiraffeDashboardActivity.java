/*
 * Builds a four-tab dashboard for calls, contacts, chats and a more page, with a navigation drawer
 * and a profile header. initTabConfig fixes each page's position, and both setupFragments and
 * setupTabs walk positions 0 to tabCount-1 and place whatever matches, so pages and tabs line up.
 * Balance display goes through BalanceStatusManager: the drawer header and toolbar views are bound
 * to it once, and updateBalance and connection changes are passed to it instead of writing text
 * here. onCreate sets the layout and then runs the base views, drawer, remaining views, observers
 * and state in order.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.config.ChatSettingsConfig;
import app.cache.UserSession;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;
import app.calllog.CallLogFragment;
import app.more.MoreFragment;
import chat.list.ChatListControllerFragment;
import app.profile.ui.TabPagerAdapter;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import mobile.dialer.app.status.balance.BalanceStatusManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.Locale;

public class GiraffeDashboardActivity extends BaseDashboardActivity implements NavigationView.OnNavigationItemSelectedListener {
    public TextView callsBadge;
    public TextView chatsBadge;
    public TextView numberText;
    public TextView presenceNoteBack;
    public TextView presenceNote;
    public TextView nameText;
    public TextView nameBackText;
    public RoundedImageView profileImage;
    public ImageView profileBackground;
    public TabLayout.Tab chatsTab;
    public TabLayout.Tab callsTab;
    public TabLayout.Tab contactsTab;
    public TabLayout.Tab othersTab;
    public ImageView callsIcon;
    public ImageView chatsIcon;
    public ImageView contactsIcon;
    public ImageView othersIcon;
    /**
     * Position of the more page; it is declared here rather than inherited, set in initTabConfig,
     * and compared like the other indices.
     */
    public int othersTabIndex;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    @Override
    public void setupFragments() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Fragments are added in position order, so with the initTabConfig values the adapter
        // holds calls, contacts, chats and more at 0 to 3. An index outside 0 to tabCount-1 adds
        // nothing, and two equal indices would add two fragments for one position.
        for (int i = 0; i < tabCount; i++) {
            if (i == chatsTabIndex) {
                pagerAdapter.fragments.add(ChatListControllerFragment.newInstance());
            }
            if (i == callsTabIndex) {
                pagerAdapter.addFragment(CallLogFragment.getInstance());
            }
            if (i == contactsTabIndex) {
                pagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
            }
            if (i == othersTabIndex) {
                pagerAdapter.fragments.add(MoreFragment.Companion.newInstance());
            }
        }
    }

    @Override
    public void setupTabViews() {
        // Needs the four tabs from setupTabs; each custom view is badge_tab_layout_icon, which
        // holds a tvTabBadge and a tabIcon.
        chatsBadge = (TextView) chatsTab.getCustomView().findViewById(R.id.tvTabBadge);
        callsBadge = (TextView) callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        View contactsBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsBadge.setVisibility(View.GONE);

        // No badge setter targets the more tab, so its badge stays hidden, like the contacts
        // badge.
        View moreBadge = othersTab.getCustomView().findViewById(R.id.tvTabBadge);
        moreBadge.setVisibility(View.GONE);

        callsIcon = (ImageView) callsTab.getCustomView().findViewById(R.id.tabIcon);
        chatsIcon = (ImageView) chatsTab.getCustomView().findViewById(R.id.tabIcon);
        contactsIcon = (ImageView) contactsTab.getCustomView().findViewById(R.id.tabIcon);
        othersIcon = (ImageView) othersTab.getCustomView().findViewById(R.id.tabIcon);

        callsIcon.setImageResource(R.drawable.tab_call_icon_selector);
        chatsIcon.setImageResource(R.drawable.tab_chat_icon_selector);
        contactsIcon.setImageResource(R.drawable.tab_contact_icon_selector);
        othersIcon.setImageResource(R.drawable.tab_others_icon_selector);
    }

    @Override
    public void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout_icon);
        chatsTab = tabLayout.newTab();
        chatsTab.setCustomView(R.layout.badge_tab_layout_icon);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout_icon);
        othersTab = tabLayout.newTab();
        othersTab.setCustomView(R.layout.badge_tab_layout_icon);

        // This is the same position walk as setupFragments, so tab i and fragment i are the same
        // page; here the order is calls, contacts, chats, more.
        for (int i = 0; i < tabCount; i++) {
            if (i == chatsTabIndex) {
                tabLayout.addTab(chatsTab);
            }
            if (i == callsTabIndex) {
                tabLayout.addTab(callsTab);
            }
            if (i == contactsTabIndex) {
                tabLayout.addTab(contactsTab);
            }
            if (i == othersTabIndex) {
                tabLayout.addTab(othersTab);
            }
        }
        // Clearing first keeps the activity registered once as the tab listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    public void initDrawerAndNav() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle takes the toolbar field that setupToolbar assigns, so the toolbar must exist
        // before this runs.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        profileImage = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        profileBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        nameText = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        // Only this header looks up tvNumber; refreshProfile null-checks it, since findViewById
        // returns null when the view is absent.
        numberText = navigationView.getHeaderView(0).findViewById(R.id.tvNumber);

        nameBackText = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        presenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        presenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);

        // These balance views are not kept in fields: after binding, the activity never writes
        // them itself, and updateBalance only asks the manager to refresh.
        TextView balanceText = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        TextView balanceBackText = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        BalanceStatusManager.INSTANCE.bindBalanceView(balanceText);
        BalanceStatusManager.INSTANCE.bindBalanceView(balanceBackText);

        DialerUtils.updateNavMenuVisibility(navigationView.getMenu());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        int id = menuItem.getItemId();
        // The order matters: navigation is prepared and the current page is left before
        // DialerUtils acts on the id, and the drawer closes last. Returning true marks the item as
        // selected.
        prepareNavigation();

        pageController.getCurrentPage().onLeave();

        DialerUtils.onNavItemSelected(id, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onIdle() {
    }

    public void initBaseUi() {
        initCommonViews();
    }

    @Override
    public void setSnackbarShown(boolean ishShown) {
        // A visible snackbar is dismissed whatever the flag, and the flag is then passed to
        // onConnectionChanged; with a null snackbar only that second step runs.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        BalanceStatusManager.INSTANCE.onConnectionChanged(ishShown);
    }

    @Override
    public void selectCallsTab() {
        tabLayout.selectTab(callsTab);
    }

    /**
     * Update the chats badge with the given count.
     * Hides the badge if count is 0.
     */
    @Override
    public void setChatsBadge(int unseenCount) {
        // Any nonzero count, negative included, is shown as written; for example 7 becomes "7".
        if (unseenCount != 0) {
            chatsBadge.setVisibility(View.VISIBLE);
            chatsBadge.setText(String.valueOf(unseenCount));
        } else {
            chatsBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Update the calls badge with the given count.
     * Hides the badge if count is 0.
     */
    @Override
    public void setCallsBadge(int count) {
        // A zero count makes the badge INVISIBLE, so it keeps its layout space, while the chats
        // badge uses GONE; Locale.ENGLISH keeps the digits ASCII.
        if (count != 0) {
            callsBadge.setVisibility(View.VISIBLE);
            callsBadge.setText(String.format(Locale.ENGLISH, "%d", count));
        } else {
            callsBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateBalance() {
        // No balance text is formatted in this class; the refresh is left to the manager the views
        // were bound to.
        BalanceStatusManager.INSTANCE.refreshBalance();
    }

    @Override
    public void refreshProfile() {
        ImageUtil.loadImage(this, DialerUtils.getDefaultImagePath(), profileImage, R.drawable.person);
        profileBackground.setImageResource(R.drawable.nav_header_bg);
        nameText.setText(UserSession.getName());
        nameBackText.setText(UserSession.getName());

        if (numberText != null) {
            numberText.setText(UserSession.getNumber());
        }

        // The holder is null-checked because findViewById returns null when the header lacks it;
        // the note text views are written without a check.
        View presenceLayout =  navigationView.getHeaderView(0).findViewById(R.id.presenceNoteHolder);
        if (ChatSettingsConfig.showPresenceNote) {
            presenceNote.setText(UserSession.getPresenceNote());
            presenceNoteBack.setText(UserSession.getPresenceNote());
            if (presenceLayout != null) {
                presenceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (presenceLayout != null) {
                presenceLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initTabConfig() {
        // The positions are calls 0, contacts 1, chats 2 and more 3, and the dashboard opens on
        // calls.
        tabCount = 4;
        callsTabIndex = 0;
        chatsTabIndex = 2;
        contactsTabIndex = 1;
        othersTabIndex = 3;
        currentTabIndex = callsTabIndex;
    }

    @Override
    public void updateFabIcon() {
        // Each visible branch sets VISIBLE again because the more branch hides the button; without
        // that, the button would stay hidden after leaving the more tab.
        if (currentTabIndex == callsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_dialpad);
            actionButton.setVisibility(View.VISIBLE);
        } else if (currentTabIndex == chatsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_chat);
            actionButton.setVisibility(View.VISIBLE);
        } else if (currentTabIndex == contactsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_add_contact);
            actionButton.setVisibility(View.VISIBLE);
        } else if (currentTabIndex == othersTabIndex) {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupToolbar() {
        // Assigns the toolbar that initDrawerAndNav needs, then binds the toolbar balance text and
        // the registration status image to BalanceStatusManager.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView balanceText = findViewById(R.id.tvAppBalance);
        BalanceStatusManager.INSTANCE.bindBalanceView(balanceText);

        ImageView registrationStatusIndicator = findViewById(R.id.ivAppRegisterStatus);
        BalanceStatusManager.INSTANCE.bindStatusView(registrationStatusIndicator);

        findViewById(R.id.customToolBarView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls that look up views in it; unlike the Fox
        // dashboard, no log file is copied afterwards.
        setContentView(R.layout.activity_dashboard_layout_giraffe);

        initBaseUi();

        initDrawerAndNav();

        initViews();

        initObservers();
        initState();
        invalidateOptionsMenu();
    }
}
