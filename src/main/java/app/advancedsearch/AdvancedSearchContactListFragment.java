/*
 * Lists the contacts held in the shared ContactCache in a RecyclerView and opens a PBX contact
 * details screen when a row is tapped. The view must be created first, because the list is only
 * filled once the adapter exists. refresh copies the current level's contacts from the fragment
 * tagged "ASF" into the cache. onBecomeVisible then sorts them, flags the first contact for each
 * initial letter, and shows a message chosen by contactType when the list is empty.
 */
package app.advancedsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ChatSettingsConfig;
import app.chat.ui.VisibleHintFragment;
import app.contacts.list.ContactInfo;
import app.dialer.core.contact.list.ContactListFragment;
import app.databinding.LoaderBinding;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AdvancedSearchContactListFragment extends VisibleHintFragment {

    public LoaderBinding binding;

    public ContactListFragment.ListAdapter adapter;

    /**
     * Picks the empty-list message in onBecomeVisible: MY_CONTACT and PBX_FROM_SERVER each get
     * their own text, and any other type gets the generic empty-directory text.
     */
    public ContactType contactType = ContactType.PBX_FROM_SERVER;

    public String query = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.advanced_search_contact_list_fragment_layout, container, false);
        binding.progressBar.setVisibility(View.GONE);
        RecyclerView list = binding.getRoot().findViewById(R.id.contactList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row's click opens the details screen keyed by that contact's number field.
        adapter = new ContactListFragment.ListAdapter(info -> PbxContactDetailsActivity.start(getContext(), info.number));
        list.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts, menu);
        menu.findItem(R.id.menuBlockedContacts).setVisible(ChatSettingsConfig.showBlockedContacts);
    }

    @Override
    public void onBecomeVisible() {
        // This is the static list itself, not a copy, so the sort below reorders
        // ContactCache.contacts for every other reader too.
        final List<Contact> contacts = ContactCache.contacts;

        // Sort by name, falling back to the number when no name is set
        Collections.sort(contacts, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            String o1SortName = (!TextUtils.isEmpty(o1.name)) ? o1.name : o1.phoneNumber;
            String o2SortName = (!TextUtils.isEmpty(o2.name)) ? o2.name : o2.phoneNumber;
            // String.compareTo is case-sensitive, so every uppercase first letter sorts before any
            // lowercase one; for example, "Zed" comes before "alice".
            return o1SortName.compareTo(o2SortName);
        });

        HashSet<Character> initials = new HashSet<>();
        List<ContactInfo> contactInfoList = new ArrayList<>();
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                Contact contactInfo = contacts.get(i);
                String name;
                if (!TextUtils.isEmpty(contactInfo.name)) {
                    name = contactInfo.name;
                } else {
                    // The sort above falls back to phoneNumber while this falls back to number,
                    // but ContactCache fills both from the same pin, so cached contacts agree.
                    name = contactInfo.number;
                }
                char initial = name.toUpperCase().charAt(0);
                // HashSet.add returns true only the first time a letter is seen, so only the first
                // contact per initial gets a header; for example, the sorted "Adam", "alice",
                // "bob" get true, false, true, since "alice" upper-cases to 'A'.
                boolean shouldShowInitial = initials.add(initial);
                contactInfoList.add(ContactInfo.fromContact(contactInfo, shouldShowInitial));
            }
        }

        // Before onCreateView has run there is no adapter, so the cache is sorted but nothing is
        // displayed.
        if (adapter != null) {
            adapter.contacts = contactInfoList;
            adapter.notifyDataSetChanged();
            if (contactInfoList.size() == 0) {
                binding.content.noContacts.setVisibility(View.VISIBLE);
                if (ContactType.MY_CONTACT.equals(this.contactType)) {
                    binding.content.msgNoContact.setText(R.string.no_my_contacts);
                } else if (ContactType.PBX_FROM_SERVER.equals(this.contactType)) {
                    binding.content.msgNoContact.setText(R.string.no_pbx_contacts);
                } else {
                    binding.content.msgNoContact.setText(R.string.empty_directory);
                }
            } else {
                binding.content.noContacts.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the contacts of the level the search screen has reached.
     */
    public void refresh() {
        // When the fragment is not attached, getFragmentManager gives null, so the cache is left
        // unchanged and the previously cached contacts are shown again.
        AdvancedSearchFragment searchFragment = getFragmentManager() == null ? null
                : (AdvancedSearchFragment) getFragmentManager().findFragmentByTag("ASF");
        if (searchFragment != null && searchFragment.getCurrentLevel() != null) {
            ContactCache.setContacts(searchFragment.getCurrentLevel().contacts);
        }
        if (adapter != null) {
            onBecomeVisible();
        }
    }

    /**
     * Either extra key only makes the existing rows redraw, for example after subscriber info
     * loads or a profile picture changes; the contact list itself is not rebuilt, and intents
     * without extras are ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent givenIntent) {

            Bundle extras = givenIntent.getExtras();
            if (extras == null)
                return;

            if (extras.containsKey("TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL")) {
                adapter.notifyDataSetChanged();
            }
            else if(extras.containsKey("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE")){
                adapter.notifyDataSetChanged();
            }
        }
    };

}
