/*
 * Hosts one or two chat-list pages in a swipeable pager, with IM and SMS tabs above it and an
 * options menu. A config flag, read once in onCreate, decides the page count: dual mode builds
 * list types 1 and 2, and single mode builds only type 0. A page change can come from a swipe or a
 * tab click. Both paths update currentPage, the static BaseDashboardActivity.selectedTab and the
 * tab selection, then refresh the menu items. applyQuery forwards search text to the fragment on
 * the current page, and a page change sends that fragment an empty query. Menu actions open a
 * contact picker whose callback starts a chat, group, broadcast or SMS.
 */
package chat.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.util.ChatUtils;
import app.config.ChatSettingsConfig;
import app.profile.ui.TabPagerAdapter;
import app.paging.SearchListener;
import app.search.QueryReceiver;
import app.util.BaseDashboardActivity;

import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.chat.broadCastChat.BroadCastChatCreationActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.customview.LockableViewPager;
import com.elvalio.itelmobiledialer.interfaces.Controllable;
import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

public class ChatListControllerFragment extends Fragment implements ViewPager.OnPageChangeListener, Controllable, QueryReceiver {

    public TextView imTab, smsTab;
    public View switchController;

    public LockableViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Copied from config in onCreate, so the number of pages is fixed for the life of this
     * fragment instance.
     */
    public boolean dualTabEnabled;
    /**
     * Index of the page being shown, 0 or 1. Written by onPageSelected and the tab clicks; read by
     * the menu visibility code and query forwarding.
     */
    public int currentPage = 0;

    public static Fragment newInstance() {
        return new ChatListControllerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dualTabEnabled = ChatSettingsConfig.dualTabEnabled;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_list_controller_fragment, container, false);
        imTab = root.findViewById(R.id.tvIM);
        smsTab = root.findViewById(R.id.tvSMS);
        switchController = root.findViewById(R.id.chatSwitchController);
        viewPager = root.findViewById(R.id.chatListViewPager);
        // Swiping stays enabled, so pages can change without a tab click; onPageSelected has to
        // keep the tabs in sync.
        viewPager.setSwipeLocked(false);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Dual mode puts list type 1 (typed view model) at page 0 and list type 2 (group view
        // model) at page 1. Single mode has only type 0 (default view model).
        if (dualTabEnabled) {
            pagerAdapter.fragments.add(ChatListFragment.newInstance(1));
            pagerAdapter.fragments.add(ChatListFragment.newInstance(2));
        } else {
            pagerAdapter.fragments.add(ChatListFragment.newInstance(0));
        }
        // The limit covers every page in both modes, so switching tabs does not tear down the
        // other list.
        viewPager.setOffscreenPageLimit(dualTabEnabled ? 2 : 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        setupTabClicks();
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        if (i == 0) {
            // selectedTab is 1-based (1 for IM, 2 for SMS), while the page index is 0-based.
            BaseDashboardActivity.selectedTab = 1;
            imTab.setSelected(true);
            smsTab.setSelected(false);
        } else {
            BaseDashboardActivity.selectedTab = 2;
            smsTab.setSelected(true);
            imTab.setSelected(false);
        }
        // optionsMenu stays null until the menu is created; until then this call returns at once.
        updateMenuVisibility(optionsMenu);

        String query = "";
        TabPagerAdapter adapter = this.pagerAdapter;
        Fragment fragment1 = null;
        if (adapter != null) {
            fragment1 = adapter.getItem(this.currentPage);
        }
        // Changing pages clears the search on the newly shown page by sending it an empty query.
        // The cast assumes every page fragment implements SearchListener.
        if (fragment1 != null) {
            ((SearchListener) fragment1).handle(query);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void handleControlRequest(ControlRequestType request) {
    }

    @Override
    public void applyQuery(String query) {
        TabPagerAdapter adapter = this.pagerAdapter;
        Fragment fragment = null;
        if (adapter != null) {
            fragment = adapter.getItem(this.currentPage);
        }

        if (fragment != null) {
            ((SearchListener) fragment).handle(query);
        }
    }

    /**
     * Cached by updateMenuVisibility so page changes can refresh the items without waiting for the
     * next menu pass.
     */
    public Menu optionsMenu;

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messages, menu);
        // Applies the current page's item set as soon as the menu exists; this also stores the
        // menu in optionsMenu.
        updateMenuVisibility(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The account item depends only on config, not on the page, and is reapplied each time the
        // menu is prepared.
        menu.findItem(R.id.action_account_show).setVisible(ChatSettingsConfig.showAccount);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // Each handled item returns true to consume the click. Single chat allows at most one app
        // contact and opens a chat with the first one picked.
        if (item.getItemId() == R.id.action_single_chat) {
            ContactPickerActivity.start(getActivity(), ContactType.APP, null, 1, true, false, (contactList, contactType) -> {
                String contact = contactList.get(0);
                ChatUtils.openChat(getContext(), contact, false, false, false, false);
            });
            return true;
        } else if (item.getItemId() == R.id.action_new_group) {
            // New group allows up to the configured maximum of app contacts and passes the whole
            // list on.
            ContactPickerActivity.start(getActivity(), ContactType.APP, null, ChatSettingsConfig.maxSelection, true, false, (contactList, contactType) -> {
                ChatUtils.startChatWithContacts(getActivity(), contactList);
            });
            return true;
        } else if (item.getItemId() == R.id.action_account_show) {
            startActivity(new Intent(getActivity(), AccountActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_broadcast_message) {
            // Broadcast picks from all contacts and passes them as a String array extra under
            // KEY_SELECTED_MEMBERS.
            ContactPickerActivity.start(getActivity(), ContactType.ALL, null, ChatSettingsConfig.maxSelection, false, false, (contactList, contactType) -> {
                startActivity(new Intent(getActivity(), BroadCastChatCreationActivity.class)
                        .putExtra("KEY_SELECTED_MEMBERS", contactList.toArray(new String[0])));
            });
            return true;
        } else if (item.getItemId() == R.id.action_send_sms) {
            // Send SMS picks from all contacts but uses only the first. The fifth openChat flag is
            // true here, unlike in the single-chat path.
            ContactPickerActivity.start(getActivity(), ContactType.ALL, null, ChatSettingsConfig.maxSelection, false, false,
                    (contactList, contactType) -> {
                        String contact = contactList.get(0);
                        ChatUtils.openChat(getContext(), contact, false, false, true, false);
                    });
            return true;
        }
        // Returning false leaves the item to other menu handlers.
        return false;
    }

    /**
     * Called from onCreateView after the views are bound. Hides the tab switcher in single mode
     * and starts with the IM tab selected.
     */
    public final void setupTabClicks() {
        if (!dualTabEnabled) {
            switchController.setVisibility(View.GONE);
        }

        imTab.setSelected(true);
        // The click sets the state before setCurrentItem. If the page actually changes,
        // onPageSelected repeats this and also sends the empty query.
        imTab.setOnClickListener(v -> {
            BaseDashboardActivity.selectedTab = 1;
            currentPage = 0;
            imTab.setSelected(true);
            smsTab.setSelected(false);
            viewPager.setCurrentItem(0);
            updateMenuVisibility(optionsMenu);
        });

        // Page 1 exists only in dual mode; in single mode the switcher holding this tab is hidden.
        smsTab.setOnClickListener(v -> {
            BaseDashboardActivity.selectedTab = 2;
            currentPage = 1;
            smsTab.setSelected(true);
            imTab.setSelected(false);
            viewPager.setCurrentItem(1);
            updateMenuVisibility(optionsMenu);
        });
    }

    /**
     * Page 0 shows single chat, new group and the optional broadcast item. Any other page shows
     * only the optional send-SMS item.
     */
    public final void updateMenuVisibility(Menu menu) {
        if (menu == null) {
            return;
        }
        // Remembered so later tab changes can pass optionsMenu back in.
        optionsMenu = menu;
        if (currentPage == 0) {
            menu.findItem(R.id.action_broadcast_message).setVisible(ChatSettingsConfig.showBroadcast);
            menu.findItem(R.id.action_send_sms).setVisible(false);
            menu.findItem(R.id.action_single_chat).setVisible(true);
            menu.findItem(R.id.action_new_group).setVisible(true);
        } else {
            menu.findItem(R.id.action_broadcast_message).setVisible(false);
            menu.findItem(R.id.action_send_sms).setVisible(ChatSettingsConfig.showSendSms);
            menu.findItem(R.id.action_single_chat).setVisible(false);
            menu.findItem(R.id.action_new_group).setVisible(false);
        }
    }
}
