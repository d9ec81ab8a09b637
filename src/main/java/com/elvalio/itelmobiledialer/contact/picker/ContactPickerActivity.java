package com.elvalio.itelmobiledialer.contact.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.UserSession;
import app.contacts.list.ContactInfo;
import app.contacts.picker.ContactPickerCallback;
import app.contacts.picker.ContactPreviewAdapter;
import app.contacts.picker.ContactSelection;
import app.contacts.picker.PickerListener;
import app.dialer.core.contact.list.ContactListFragment;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick contacts of one ContactType and hands their numbers and rows to the
 * caller's callback. With a limit of one the first pick ends the screen; otherwise the picked
 * contacts show in a strip above the list and the button hands them over.
 */
public class ContactPickerActivity extends DialerActivity implements PickerListener {

    public enum ContactSelectiontype {
        SINGLE,
        MULTIPLE
    }

    public static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
    public static final String KEY_PRESELECTED = "KEY_PRESELECTED";
    public static final String KEY_MAX_SELECTION = "KEY_MAX_SELECTION";
    public static final String KEY_FOR_CHAT = "KEY_FOR_CHAT";
    public static final String KEY_INCLUDE_SELF = "KEY_INCLUDE_SELF";

    /**
     * The callback of the picker that is open; a new start replaces it.
     */
    public static ContactPickerCallback callback;

    public ContactSelectiontype selectionType = ContactSelectiontype.MULTIPLE;
    public int maxSelection;
    public ContactListFragment listFragment;
    public ContactPreviewAdapter previewAdapter;
    public RecyclerView selectedList;
    public FloatingActionButton fab;

    public static void start(Activity activity, ContactType contactType, @Nullable List<String> preselected,
                             int maxSelection, boolean forChat, boolean includeSelf, ContactPickerCallback callback) {
        ContactPickerActivity.callback = callback;
        Intent intent = new Intent(activity, ContactPickerActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        if (preselected != null) {
            intent.putStringArrayListExtra(KEY_PRESELECTED, new ArrayList<>(preselected));
        }
        intent.putExtra(KEY_MAX_SELECTION, maxSelection);
        intent.putExtra(KEY_FOR_CHAT, forChat);
        intent.putExtra(KEY_INCLUDE_SELF, includeSelf);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_picker);
        Intent intent = getIntent();
        maxSelection = Math.max(1, intent.getIntExtra(KEY_MAX_SELECTION, 1));
        selectionType = maxSelection == 1 ? ContactSelectiontype.SINGLE : ContactSelectiontype.MULTIPLE;
        boolean forChat = intent.getBooleanExtra(KEY_FOR_CHAT, false);
        ToolbarHelper.setupToolbar(this, getString(forChat ? R.string.newChat : R.string.selectContacts), true);

        ContactSelection.selectedContacts.clear();
        ContactSelection.listener = this;

        selectedList = findViewById(R.id.rvSelectedContacts);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new ContactPreviewAdapter();
        selectedList.setAdapter(previewAdapter);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> finishWithResult());

        listFragment = ContactListFragment.newInstance(true, (ContactType) intent.getSerializableExtra(KEY_CONTACT_TYPE));
        listFragment.maxSelection = maxSelection;
        if (!intent.getBooleanExtra(KEY_INCLUDE_SELF, false)) {
            listFragment.excludedNumbers.add(UserSession.ownNumber);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.pickerListHolder, listFragment).commit();

        ArrayList<String> preselected = intent.getStringArrayListExtra(KEY_PRESELECTED);
        if (preselected != null) {
            ContactSelection.loadContacts(preselected);
        }
        refreshPanel();
        refreshToolbar();
    }

    @Override
    public void onDestroy() {
        if (ContactSelection.listener == this) {
            ContactSelection.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void removeContact(ContactInfo contactInfo) {
        if (listFragment.adapter != null) {
            listFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(selectionType == ContactSelectiontype.SINGLE ? null
                    : ContactSelection.getSelectedCount() + "/" + maxSelection);
        }
    }

    @Override
    public void refreshContacts() {
        previewAdapter.refreshContacts();
        refreshPanel();
        refreshToolbar();
        if (listFragment.adapter != null) {
            listFragment.adapter.notifyDataSetChanged();
        }
        if (selectionType == ContactSelectiontype.SINGLE && ContactSelection.selectedContacts.size() == 1) {
            finishWithResult();
        }
    }

    @Override
    public void refreshPanel() {
        boolean any = !ContactSelection.selectedContacts.isEmpty();
        selectedList.setVisibility(any ? View.VISIBLE : View.GONE);
        fab.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands the picked numbers and rows to the callback, in the order the strip shows them.
     */
    public void finishWithResult() {
        List<ContactInfo> contacts = new ArrayList<>(previewAdapter.contacts);
        List<String> numbers = new ArrayList<>();
        for (ContactInfo info : contacts) {
            numbers.add(info.number);
        }
        ContactSelection.selectedContacts.clear();
        ContactPickerCallback pickerCallback = callback;
        callback = null;
        finish();
        if (pickerCallback != null && !numbers.isEmpty()) {
            pickerCallback.onContactsLoaded(numbers, contacts);
        }
    }
}
