/*
 * Builds a two-tab dashboard, with chats at position 0 and calls at position 1, plus a navigation
 * drawer whose header shows the profile picture, name, presence note and balance. onCreate sets
 * the layout, then runs the base views, the drawer, the remaining views, the observers and the
 * state in that order, and finally copies the log file and the SDK logs to the debug log. The tab
 * hooks depend on each other: setupTabs creates the three Tab objects, and setupTabViews reads
 * their custom views to find labels and badges. initDrawerAndNav fills the header fields that
 * refreshProfile and updateBalance later write.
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
import app.config.ChatSettingsConfig;
import app.cache.UserSession;
import app.util.BaseDashboardActivity;
import app.util.DialerUtils;
import app.calllog.CallLogFragment;
import chat.list.ChatListControllerFragment;
import app.profile.ui.TabPagerAdapter;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.developerTools.SdkLog;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

@SuppressLint("SetTextI18n")
public class FoxDashboardActivity extends BaseDashboardActivity implements NavigationView.OnNavigationItemSelectedListener {

    public TextView callsBadge;
    public TextView chatsBadge;
    /**
     * Each header view has a "Back" twin (balanceBackText, nameBackText, presenceNoteBack), and
     * every write in this class sets the twin to the same text as its partner.
     */
    public TextView balanceText;
    public TextView balanceBackText;
    public TextView presenceNote;
    public TextView presenceNoteBack;
    public TextView nameText;
    public TextView nameBackText;
    public RoundedImageView profileImage;
    public ImageView profileBackground;
    public TextView contactsLabel;
    public TextView callsLabel;
    public TextView chatsLabel;
    public TabLayout.Tab chatsTab;
    public TabLayout.Tab callsTab;
    /**
     * contactsTab is built but never added to the tab layout, yet setupTabViews still reads its
     * custom view, so it must be created before that call.
     */
    public TabLayout.Tab contactsTab;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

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
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Only the toolbar home button is handled here, and it opens the drawer from the left
            // edge; any other item falls through to the base class.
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
    public void setupFragments() {
        // Adapter order must match tab order: the chat list goes in first for position 0 and the
        // call log second for position 1, the indices set in initTabConfig.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(ChatListControllerFragment.newInstance());
        pagerAdapter.addFragment(CallLogFragment.getInstance());
    }

    @Override
    public void setupTabViews() {
        // Requires setupTabs to have run, since the three tab fields are null until then; each
        // custom view is badge_tab_layout, which holds a tvTabLabel and a tvTabBadge.
        chatsLabel = (TextView) chatsTab.getCustomView().findViewById(R.id.tvTabLabel);
        chatsLabel.setText(getString(R.string.chats));

        callsLabel = (TextView) callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        callsLabel.setText(getString(R.string.calls));

        contactsLabel = (TextView) contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        contactsLabel.setText(getString(R.string.contacts));

        chatsBadge = (TextView) chatsTab.getCustomView().findViewById(R.id.tvTabBadge);
        callsBadge = (TextView) callsTab.getCustomView().findViewById(R.id.tvTabBadge);
        View contactsBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactsBadge.setVisibility(View.GONE);
    }

    @Override
    public void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        // Tabs are created in calls, chats, contacts order but added as chats then calls, so
        // positions 0 and 1 agree with chatsTabIndex and callsTabIndex.
        callsTab = tabLayout.newTab();
        callsTab.setCustomView(R.layout.badge_tab_layout);
        chatsTab = tabLayout.newTab();
        chatsTab.setCustomView(R.layout.badge_tab_layout);
        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_layout);

        tabLayout.addTab(chatsTab);
        tabLayout.addTab(callsTab);

        // Clearing first keeps the activity registered once, even if setupTabs runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);

    }

    public void initDrawerAndNav() {

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle takes the inherited toolbar field, so it must be set before this runs;
        // syncState makes the toggle icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // All header views come from header 0; refreshProfile and updateBalance write these
        // fields, so they fail on null if called before this method.
        profileImage = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePicture);
        profileBackground = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePictureBigBackground);
        nameText = navigationView.getHeaderView(0).findViewById(R.id.tvName);
        nameBackText = navigationView.getHeaderView(0).findViewById(R.id.tvNameBack);
        presenceNote = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNote);
        presenceNoteBack = navigationView.getHeaderView(0).findViewById(R.id.tvPresenceNoteBack);
        balanceText = navigationView.getHeaderView(0).findViewById(R.id.tvBalance);
        balanceBackText = navigationView.getHeaderView(0).findViewById(R.id.tvBalanceBack);

        DialerUtils.updateNavMenuVisibility(navigationView.getMenu());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        int id = menuItem.getItemId();
        // The order matters: prepareNavigation runs first, the current page is told it is being
        // left before DialerUtils acts on the id, and the drawer closes last. Returning true marks
        // the item as selected.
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
        // A true flag dismisses a visible snackbar, and a false flag shows the connection snackbar
        // unless one is already visible; with a null snackbar neither branch does anything.
        if (ishShown) {
            if (snackbar != null && snackbar.isShown())
                snackbar.dismiss();
        } else {
            if (snackbar != null && !snackbar.isShown())
                AppUtil.showConnectionSnackbar(this, snackbar);
        }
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
        // Any nonzero count, negative included, is shown as written; for example 3 becomes "3".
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
        // Unlike the chats badge, a zero count makes this one INVISIBLE, so it keeps its layout
        // space; Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        if (count != 0) {
            callsBadge.setVisibility(View.VISIBLE);
            callsBadge.setText(String.format(Locale.ENGLISH, "%d", count));
        } else {
            callsBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateBalance() {
        // Label, balance and currency are joined by single spaces: with a label of "Balance:", a
        // balance of "5.00" and a currency of "USD", both views read "Balance: 5.00 USD".
        balanceText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBackText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
    }

    @Override
    public void refreshProfile() {
        ImageUtil.loadImage(this, DialerUtils.getDefaultImagePath(), profileImage, R.drawable.person);
        profileBackground.setImageResource(R.drawable.nav_header_bg);
        nameText.setText(UserSession.getName());
        nameBackText.setText(UserSession.getName());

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
        // Repeats the updateBalance formatting, so a profile refresh also refreshes both balance
        // texts.
        balanceText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
        balanceBackText.setText(String.format("%s %s %s", getString(R.string.balance_colon), UserSession.getBalance(), AppUtil.getCurrency()));
    }

    @Override
    public void initTabConfig() {
        // Only two positions exist; a contactsTabIndex of -1 equals no tab position, so contacts
        // has no page.
        tabCount = 2;
        callsTabIndex = 1;
        chatsTabIndex = 0;
        contactsTabIndex = -1;
        currentTabIndex = chatsTabIndex;
    }

    @Override
    public void updateFabIcon() {
        // A currentTabIndex that matches none of the indices leaves the icon unchanged.
        if (currentTabIndex == callsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_dialpad);
        } else if (currentTabIndex == chatsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_chat);
        } else if (currentTabIndex == contactsTabIndex) {
            actionButton.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls, since each of them looks up views in it.
        setContentView(R.layout.activity_dashboard_layout_fox);

        initBaseUi();

        initDrawerAndNav();

        initViews();

        initObservers();
        
        initState();
        invalidateOptionsMenu();

        // Copy the log file (up to about 20000 characters) and the SDK logs to the debug log
        String sdkLogs = "";
        // If getLogFile returns null, sdkLogs stays empty and is still logged; after an
        // IOException the SDK logs are still written.
        try {
            File logFile = DialerUtils.getLogFile();
            if (logFile != null) {
                String line;
                BufferedReader in = new BufferedReader(new FileReader(logFile));
                StringBuilder sb = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    // The limit is checked before each append, so the total can pass 20000 by one
                    // line: at 19990 characters a 50-character line is still added, giving 20040,
                    // and the next pass stops. readLine strips line breaks, so the lines are
                    // joined with no separator.
                    if (sb.length() < 20000) {
                        sb.append(line);
                    } else {
                        break;
                    }
                }
                in.close();
                sdkLogs = sb.toString();
            }

        } catch (IOException e) {
            DebugLog.logException(e);
            e.printStackTrace();
        }
        DebugLog.log(sdkLogs);
        DebugLog.log(SdkLog.getLogs());
    }
}
