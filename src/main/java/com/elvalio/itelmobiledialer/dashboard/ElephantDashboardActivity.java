/*
 * Shows a three-page dashboard of chats, call log and contacts, synchronised through a bottom
 * navigation bar and a tab layout. Alongside the pager it swaps a second fragment into the
 * dashboard_shortcut container for each page. onCreate builds the bottom bar and its three extra
 * fragments, then hands over to the base class's initDashboard, initViewPager and initListeners,
 * which call the overridden hooks here. Whenever the page changes, onPageSelected calls
 * updateFabIcon, which sets both the action button icon and the fragment shown in that container.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.profile.ui.TabPagerAdapter;
import app.ui.AppUtil;
import app.calllog.CallLogFragment;
import chat.list.ChatListFragment;
import app.dialer.core.contact.list.ContactsFragmentProvider;
import app.util.BaseDashboardActivity;
import app.ui.dashboard.shortcut.ShortcutFragment;
import app.dashboard.frequent.FrequentFragment;
import app.dashboard.favourite.FavouriteFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.material.R;

import java.util.Locale;

public class ElephantDashboardActivity extends BaseDashboardActivity {

    public TabLayout.Tab chatTab, callTab, contactTab;

    public TextView chatLabel, callLabel, contactLabel;
    public TextView callBadge;

    public BottomNavigationView bottomNavigation;

    /**
     * Each of these fragments belongs to one page. ShortcutFragment goes with the call page,
     * FrequentFragment with the chat page and FavouriteFragment with the contact page.
     */
    public ShortcutFragment callFragment;
    public FrequentFragment chatFragment;
    public FavouriteFragment contactFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout_elephant);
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
        // The lambda reads the tab fields only when an item is picked, so it can be installed
        // before setupTabLayout creates the tabs. An unknown id returns false and leaves the
        // selection unchanged.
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

        // The three fragments are created once here and reused, so every later page change swaps
        // between the same instances.
        callFragment = new ShortcutFragment();
        chatFragment = new FrequentFragment();
        contactFragment = new FavouriteFragment();

        // The chat fragment is shown first because initTabPositions starts on the chat page.
        showFragment(chatFragment);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        if (isConnected) {
            // The snackbar is dismissed only when showing and shown only when hidden, so repeated
            // reports of the same state do nothing. A null snackbar is ignored.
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
        bottomNavigation.setSelectedItemId(R.id.call_tab);
    }

    @Override
    public void setUnseenChatCount(int unseenChatCount) {
        String label = getString(R.string.chats);
        // A zero count leaves the plain label. For example, 3 unseen chats append " (3)" to the
        // chats string in the bottom bar title.
        if (unseenChatCount != 0) {
            label += " (" + unseenChatCount + ")";
        }
        bottomNavigation.getMenu().findItem(R.id.chat_tab).setTitle(label);
    }

    @Override
    public void setUnseenCallCount(int unseenCallCount) {
        if (unseenCallCount != 0) {
            callBadge.setVisibility(View.VISIBLE);
            // The English locale keeps ASCII digits whatever the device locale is. A zero count
            // hides the badge but keeps its space in the layout.
            callBadge.setText(String.format(Locale.ENGLISH, "%d", unseenCallCount));
        } else {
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
        // These positions must match the addTab order and the order of the pager fragments: chat
        // at 0, call at 1, contact at 2.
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
        // The chat fragment is added directly to the adapter's list while the others use
        // addFragment, but all three end up in position order.
        pagerAdapter.fragments.add(fragment);
        pagerAdapter.addFragment(CallLogFragment.getInstance());
        pagerAdapter.addFragment(ContactsFragmentProvider.newInstance());
    }

    @Override
    public void updateFabIcon() {
        // Besides the icon, each page also replaces the content of the dashboard_shortcut
        // container. For example, moving to position 1 shows the dialpad icon together with
        // ShortcutFragment.
        if (currentPosition == callTabPosition) {
            actionButton.setImageResource(R.drawable.ic_dialpad);
            showFragment(callFragment);
        } else if (currentPosition == chatTabPosition) {
            actionButton.setImageResource(R.drawable.ic_chat);
            showFragment(chatFragment);
        } else if (currentPosition == contactTabPosition) {
            actionButton.setImageResource(R.drawable.ic_add_contact);
            showFragment(contactFragment);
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

        TextView chatBadge = chatTab.getCustomView().findViewById(R.id.tvTabBadge);
        callBadge = callTab.getCustomView().findViewById(R.id.tvTabBadge);
        TextView contactBadge = contactTab.getCustomView().findViewById(R.id.tvTabBadge);
        // Only the contact badge is hidden. The call badge is kept for setUnseenCallCount.
        contactBadge.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // The position is recorded first because updateFabIcon reads currentPosition to choose
        // both the icon and the fragment.
        currentPosition = position;
        tabLayout.getTabAt(position).select();

        // Moving the bottom bar also runs its listener, which selects the same tab again, so the
        // two controls stay aligned.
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

    public void showFragment(Fragment fragment) {
        // The replace is committed without waiting, so the swap finishes after this method
        // returns.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.dashboard_shortcut, fragment);
        ft.commit();
    }
}
