/*
 * Sets up a dashboard with chats, calls and contacts tabs on BaseDashboardActivity, where each tab
 * shows an icon as well as a label and badge. onCreate sets the cat layout, then runs base view
 * setup and the inherited state, floating button and observer setup in order; there is no
 * navigation drawer, so initViews, updateBalance and updateNavHeader do nothing. setupTabs must
 * run before setupTabLabels, which finds each tab's label, badge and icon views. The badges then
 * show unread chats and missed calls, and the floating button icon follows currentTab.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.AppUtil;
import app.profile.ui.TabPagerAdapter;
import app.calllog.CallLogFragment;
import chat.list.ChatListControllerFragment;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import app.util.BaseDashboardActivity;

import com.google.android.material.tabs.TabLayout;
import com.elvalio.material.R;

import java.util.Locale;

public class CatDashboardActivity extends BaseDashboardActivity  {


    public TabLayout.Tab chatsTab, callsTab, contactsTab;
    public TextView chatsBadge, callsBadge;
    public TextView chatsLabel, callsLabel, contactsLabel;
    public ImageView chatsIcon, callsIcon, contactsIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first because the setup calls after it look up views in this
        // layout.
        setContentView(R.layout.activity_dashboard_layout_cat);

        initLayout();
        initViews();
        setupState();
        setupFloatingButton();
        setupObservers();
    }


    //on create methods

    public void initLayout() {
        setupBaseViews();
    }

    public void initViews() {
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
    public void selectCallsTab() {
        // Selects by Tab object, so it reaches position 1, where setupTabs added callsTab,
        // independent of TAB_CALLS.
        tabLayout.selectTab(callsTab);
    }

    @Override
    public void updateChatsBadge(int unreadCount) {
        // Example: 5 shows "5"; 0 removes the badge with GONE.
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

            // Locale.ENGLISH keeps ASCII digits, e.g. 12 gives "12"; 0 uses INVISIBLE, keeping the
            // badge's space, unlike the chats badge.
            callsBadge.setText(String.format(Locale.ENGLISH,"%d", missedCallCount));
        } else {
            callsBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateBalance(){
    }

    @Override
    public void updateNavHeader() {
    }

    @Override
    public void initTabIndexes() {
        // The screen starts on chats, the first tab that setupTabs adds.
        TAB_CALLS = 3;
        TAB_DIALPAD = 1 ;
        TAB_CHATS = 0;
        TAB_CONTACTS = 2 ;
        currentTab = TAB_CHATS ;
    }


    @Override
    public void setupTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        callsTab = tabLayout.newTab();
        // This custom layout must hold a tvTabIcon image view as well as the label and badge,
        // since setupTabLabels reads all three.
        callsTab.setCustomView(R.layout.badge_tab_icon_layout);

        chatsTab = tabLayout.newTab();
        chatsTab.setCustomView(R.layout.badge_tab_icon_layout);

        contactsTab = tabLayout.newTab();
        contactsTab.setCustomView(R.layout.badge_tab_icon_layout);

        // The addTab order, not the creation order, sets the positions: chats 0, calls 1, contacts
        // 2.
        tabLayout.addTab(chatsTab);
        tabLayout.addTab(callsTab);
        tabLayout.addTab(contactsTab);
        // Clearing first keeps this activity registered only once if setupTabs runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(CatDashboardActivity.this);
    }

    @Override
    public void setupPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Fragment order matches the tab order: chats, calls, contacts.
        pagerAdapter.fragments.add(ChatListControllerFragment.newInstance());
        pagerAdapter.addFragment(CallLogFragment.getInstance());
        pagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
    }

    @Override
    public void updateFabIcon() {
        // A currentTab with no branch here, such as TAB_CALLS, leaves the icon unchanged.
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
    public void setupTabLabels() {
        // Needs setupTabs to have run; the tabs and their custom views are null before that.
        chatsLabel = chatsTab.getCustomView().findViewById(R.id.tvTabLabel);
        chatsLabel.setText(getString(R.string.chats));

        callsLabel = callsTab.getCustomView().findViewById(R.id.tvTabLabel);
        callsLabel.setText(getString(R.string.calls));

        contactsLabel = contactsTab.getCustomView().findViewById(R.id.tvTabLabel);
        contactsLabel.setText(getString(R.string.contacts));

        chatsBadge = chatsTab.getCustomView().findViewById(R.id.tvTabBadge);
        callsBadge = callsTab.getCustomView().findViewById(R.id.tvTabBadge);

        TextView contactBadge = contactsTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactBadge.setVisibility(View.GONE);

        // The chats tab gets the filled chat drawable, while the floating button uses ic_chat for
        // the same tab.
        contactsIcon = contactsTab.getCustomView().findViewById(R.id.tvTabIcon);
        callsIcon = callsTab.getCustomView().findViewById(R.id.tvTabIcon);
        chatsIcon = chatsTab.getCustomView().findViewById(R.id.tvTabIcon);

        contactsIcon.setImageResource(R.drawable.ic_contact);
        callsIcon.setImageResource(R.drawable.ic_call);
        chatsIcon.setImageResource(R.drawable.ic_chat_filled);


    }


}
