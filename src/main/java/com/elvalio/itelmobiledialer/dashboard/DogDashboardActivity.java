/*
 * Shows a three-page dashboard of chats, call log and contacts, where a bottom navigation bar and
 * a tab layout drive the same pager. onCreate builds the bottom bar and then hands over to the
 * base class's initDashboard, initViewPager and initListeners, which call the overridden hooks
 * here. Tab positions, tab insertion order and fragment order in the pager adapter all follow the
 * same chat, call, contact sequence. onPageSelected keeps the tab layout, the bottom bar and the
 * floating action button icon in step with the visible page.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.profile.ui.TabPagerAdapter;
import app.ui.AppUtil;
import app.calllog.CallLogFragment;
import chat.list.ChatListFragment;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import app.util.BaseDashboardActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.material.R;

import java.util.Locale;

public class DogDashboardActivity extends BaseDashboardActivity {

    /**
     * These tab fields are set in setupTabLayout and read both by the bottom bar listener and by
     * setupTabViews.
     */
    public TabLayout.Tab chatTab, callTab, contactTab;

    public TextView chatLabel, callLabel, contactLabel;
    /**
     * This is the only badge kept as a field, because unseen calls are shown as a tab badge while
     * unseen chats go into the bottom bar title.
     */
    public TextView callBadge;

    public BottomNavigationView bottomNavigation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_dog);
        // The base views are initialised before the bottom bar and the dashboard hooks, since
        // later steps use fields such as tabLayout and actionButton.
        setupViews();
        setupBottomNavigation();
        initDashboard();
        initViewPager();
        initListeners();
    }

    public void setupViews() {
        initBaseViews();
    }

    public void setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The lambda reads callTab, chatTab and contactTab only when an item is picked, so it can
        // be installed before setupTabLayout creates the tabs. Returning true marks the item as
        // selected; an unknown id returns false and leaves the selection unchanged.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.call_tab) {
                tabLayout.selectTab(callTab);
                return true;
            } else if (item.getItemId() == R.id.chat_tab) {
                tabLayout.selectTab(chatTab);
                return true;
            } else if (item.getItemId() == R.id.contact_tab) {
                tabLayout.selectTab(contactTab);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // The snackbar is dismissed only when it is showing and shown only when it is hidden, so
        // repeated reports of the same state do nothing. A null snackbar is ignored in both cases.
        if (isConnected) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        } else {
            if (snackbar != null && !snackbar.isShown()) {
                AppUtil.showConnectionSnackbar(this, snackbar);
            }
        }
    }

    @Override
    public void selectCallTab() {
        // Selecting the bottom item triggers its listener, which then selects the call tab.
        bottomNavigation.setSelectedItemId(R.id.call_tab);
    }

    @Override
    public void setUnseenChatCount(int unseenChatCount) {
        String label = getString(R.string.chats);
        // A zero count leaves the plain label. For example, 5 unseen chats turn the label into the
        // chats string followed by " (5)".
        if (unseenChatCount != 0) {
            label += " (" + unseenChatCount + ")";
        }
        bottomNavigation.getMenu().findItem(R.id.chat_tab).setTitle(label);
    }

    @Override
    public void setUnseenCallCount(int unseenCallCount) {
        if (unseenCallCount != 0) {
            callBadge.setVisibility(View.VISIBLE);
            // The English locale keeps ASCII digits in the badge whatever the device locale is.
            callBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallCount));
        } else {
            // INVISIBLE keeps the badge's space in the tab layout, whereas GONE would remove it.
            callBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setupHeader() {

    }

    @Override
    public void setupSearch() {

    }

    @Override
    public void initTabPositions() {
        // These positions must match the order of addTab in setupTabLayout and of the fragments in
        // setupPagerAdapter, which is chat at 0, call at 1 and contact at 2. The dashboard opens
        // on chat.
        tabCount = 3;
        callTabPosition = 1;
        chatTabPosition = 0;
        contactTabPosition = 2;
        currentPosition = chatTabPosition;
    }

    @Override
    public void setupTabLayout() {
        tabLayout = findViewById(R.id.tabLayout);
        callTab = tabLayout.newTab();
        callTab.setCustomView(R.layout.badge_tab_layout);
        chatTab = tabLayout.newTab();
        chatTab.setCustomView(R.layout.badge_tab_layout);
        contactTab = tabLayout.newTab();
        contactTab.setCustomView(R.layout.badge_tab_layout);

        // The insertion order sets the tab positions, so it differs from the creation order above
        // on purpose.
        tabLayout.addTab(chatTab);
        tabLayout.addTab(callTab);
        tabLayout.addTab(contactTab);
        // Clearing the listeners first leaves this activity as the only tab listener, even if this
        // method runs again.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void setupPagerAdapter() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment fragment = ChatListFragment.newInstance(0);
        // The chat fragment goes straight into the adapter's list while the other two use
        // addFragment, but all three end up in position order.
        pagerAdapter.fragments.add(fragment);
        pagerAdapter.addFragment(CallLogFragment.getInstance());
        pagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
    }

    @Override
    public void updateFabIcon() {
        if (currentPosition == callTabPosition) {
            actionButton.setImageResource(R.drawable.ic_dialpad);
        } else if (currentPosition == chatTabPosition) {
            actionButton.setImageResource(R.drawable.ic_chat);
        } else if (currentPosition == contactTabPosition) {
            actionButton.setImageResource(R.drawable.ic_add_contact);
        }
    }

    @Override
    public void setupExtras() {
    }

    @Override
    public void setupTabViews() {
        chatLabel = chatTab.getCustomView().findViewById(R.id.tvTabLabel);
        chatLabel.setText(getString(R.string.chats));
        callLabel = callTab.getCustomView().findViewById(R.id.tvTabLabel);
        callLabel.setText(getString(R.string.calls));
        contactLabel = contactTab.getCustomView().findViewById(R.id.tvTabLabel);
        contactLabel.setText(getString(R.string.contacts));

        // Only the contact badge is hidden. The chat badge is looked up but left as the layout
        // defines it, and the call badge is kept for setUnseenCallCount.
        TextView chatBadge = chatTab.getCustomView().findViewById(R.id.tvTabBadge);
        callBadge = callTab.getCustomView().findViewById(R.id.tvTabBadge);
        TextView contactBadge = contactTab.getCustomView().findViewById(R.id.tvTabBadge);
        contactBadge.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is recorded first because updateFabIcon reads currentPosition.
        currentPosition = position;
        tabLayout.getTabAt(position).select();

        // Each branch moves the bottom bar to the matching item. This also runs the bottom bar
        // listener, which selects the same tab again.
        if (currentPosition == callTabPosition) {
            bottomNavigation.setSelectedItemId(R.id.call_tab);
        }
        if (currentPosition == chatTabPosition) {
            bottomNavigation.setSelectedItemId(R.id.chat_tab);
        }
        if (currentPosition == contactTabPosition) {
            bottomNavigation.setSelectedItemId(R.id.contact_tab);
        }
        updateFabIcon();
    }
}
