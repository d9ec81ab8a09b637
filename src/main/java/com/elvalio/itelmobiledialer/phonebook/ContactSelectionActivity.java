/*
 * Lets the user pick one or more contacts and returns them to the calling activity as an ArrayList
 * under KEY_RESULT. launch packs the options into intent extras, and onCreate reads them back into
 * fields and passes them as arguments to a shared ContactSelectionFragment that shows the contact
 * list. The listener methods addContact and removeContact keep selectedContacts as the one
 * selection list and copy it into the horizontal strip adapter after every change. In single
 * selection mode the first pick ends the activity at once; otherwise the floating button, visible
 * only while something is chosen, calls finishWithResult.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.billing.callback.ContactSelectionListener;
import app.ui.DialerActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.dialer.ContactSelectionFragment;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSelectionActivity extends DialerActivity implements
        ContactSelectionListener {

    public static final String KEY_RESULT = "KEY_RESULT";
    /**
     * Private keys like this one can only be set through launch, so other callers cannot pass a
     * contact type, button icon or title.
     */
    private static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
    public static final String KEY_EXCEPTION_CONTACTS = "KEY_EXCEPTION_CONTACTS";
    public static final String KEY_SINGLE_SELECTION = "KEY_SINGLE_SELECTION";
    public static final String KEY_HIDE_CALL_ICONS = "KEY_HIDE_CALL_ICONS";
    private static final String KEY_FAB_DRAWABLE_ID = "KEY_FAB_DRAWABLE_ID";
    private static final String KEY_TITLE = "KEY_TITLE";

    public RecyclerView selectedPeopleList;
    /**
     * Kept in pick order. Duplicates are not filtered here, and removeContact drops only the first
     * equal entry.
     */
    public ArrayList<Contact> selectedContacts = new ArrayList<>();
    public ContactAdapter contactAdapter;
    public LinearLayoutManager layoutManager;
    public TextView chosenContactsText;
    /**
     * Defaults here stay in force whenever the matching extra is absent from the launching intent.
     */
    public boolean singleSelection = false;
    public boolean hideCallIcons = true;
    public FloatingActionButton fab;
    public int fabDrawableId = R.drawable.ic_check;
    public ContactSelectionFragment.ContactType contactType = ContactSelectionFragment.ContactType.APP;
    /**
     * Stays null when the caller gave no exception list; onCreate only passes the list on to the
     * fragment when it is non-null.
     */
    public List<String> exceptionContacts = null;
    public Fragment contactFragment;
    public String title;
    public Toolbar toolbar;

    /**
     * Starts the picker for a result with request code 1050, so the caller must match that code in
     * onActivityResult to read KEY_RESULT.
     */
    public static void launch(Activity activity,
                              ContactSelectionFragment.ContactType contactType,
                              boolean singleSelection,
                              boolean hideCallIcons,
                              @Nullable List<String> exceptionContacts,
                              String title,
                              int fabDrawableId) {
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_SINGLE_SELECTION, singleSelection);
        intent.putExtra(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (exceptionContacts != null) {
            // The list is sent as a String array, and onCreate wraps it back into a fixed-size
            // list with Arrays.asList.
            intent.putExtra(KEY_EXCEPTION_CONTACTS, exceptionContacts.toArray(new String[exceptionContacts.size()]));
        }
        intent.putExtra(KEY_FAB_DRAWABLE_ID, fabDrawableId);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, 1050);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selection);
        Intent intent = getIntent();

        if (intent.hasExtra(KEY_CONTACT_TYPE)) {
            // The type comes back as a Serializable and is cast, so it must be sent with putExtra
            // as launch does.
            contactType = (ContactSelectionFragment.ContactType) intent.getSerializableExtra(KEY_CONTACT_TYPE);
        }

        if (intent.hasExtra(KEY_EXCEPTION_CONTACTS)) {
            exceptionContacts = Arrays.asList(intent.getStringArrayExtra(KEY_EXCEPTION_CONTACTS));
        }

        if (intent.hasExtra(KEY_FAB_DRAWABLE_ID)) {
            fabDrawableId = intent.getIntExtra(KEY_FAB_DRAWABLE_ID, R.drawable.ic_check);
        }

        if (intent.hasExtra(KEY_HIDE_CALL_ICONS)) {
            hideCallIcons = intent.getBooleanExtra(KEY_HIDE_CALL_ICONS, true);
        }
        if (intent.hasExtra(KEY_SINGLE_SELECTION)) {
            singleSelection = intent.getBooleanExtra(KEY_SINGLE_SELECTION, false);
        }

        if (intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE);
        } else {
            // Without a title extra the toolbar falls back to the selectContacts string.
            title = ChatUtils.getString(R.string.selectContacts);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        selectedPeopleList = findViewById(R.id.rvSelectedPeople);
        fab = findViewById(R.id.fab);
        // In single selection mode a pick finishes the activity directly, so the confirm button
        // has no role.
        if (singleSelection) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(fabDrawableId);
            // In multi selection mode the button stays visible only until hideSelectedViews runs
            // at the end of onCreate; addContact shows it again on the first pick.
            fab.setOnClickListener(v -> finishWithResult());
        }

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedPeopleList.setLayoutManager(layoutManager);
        contactAdapter = new ContactAdapter(this);
        selectedPeopleList.setAdapter(contactAdapter);
        chosenContactsText = findViewById(R.id.tv_chosen_contacts);
        selectedPeopleList.setVisibility(View.GONE);

        // The fragment is shared; its arguments are replaced on every launch.
        if (ContactSelectionFragment.instance == null) {
            ContactSelectionFragment.instance = new ContactSelectionFragment();
        }
        // A new Bundle is built on every create, so settings from an earlier launch never carry
        // into this one.
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_CONTACT_TYPE, contactType);
        // In single selection mode the list shows no tick marks.
        arguments.putBoolean("KEY_HIDE_TICK_MARK", singleSelection);
        arguments.putBoolean(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (exceptionContacts != null) {
            arguments.putStringArray(KEY_EXCEPTION_CONTACTS, exceptionContacts.toArray(new String[exceptionContacts.size()]));
        }
        // Always false from this screen.
        arguments.putBoolean("KEY_IS_FOR_BLOCKING_LIST", false);
        ContactSelectionFragment.instance.setArguments(arguments);
        contactFragment = ContactSelectionFragment.instance;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contactListHolder, contactFragment, ContactSelectionFragment.getFragmentTag())
                .commit();

        // Nothing is chosen yet, so the strip, its label and the button all start hidden.
        hideSelectedViews();
    }

    @Override public void onPause() {
        super.onPause();
        // Any pause, such as another app coming to the front, ends the picker. No result is set
        // here, so the caller gets whatever was set earlier, which is RESULT_CANCELED by default.
        finish();
    }

    @Override public ArrayList<Contact> getContacts() {
        // Returns the live list, not a copy, so changes made by a caller show up in this
        // activity's selection.
        return selectedContacts;
    }

    @Override public void removeContact(Contact contact) {
        // The check runs before the removal, so a size of 1 means the last chosen contact is going
        // away. Example: one contact chosen, remove it, and the strip and button are hidden.
        if (selectedContacts.size() == 1) {
            hideSelectedViews();
        }
        selectedContacts.remove(contact);
        if (contactAdapter != null) {
            // The adapter holds its own copy of the list, which is rebuilt wholesale from
            // selectedContacts after each change.
            contactAdapter.contacts.clear();
            contactAdapter.contacts.addAll(selectedContacts);
            contactAdapter.notifyDataSetChanged();
        }

        // The fragment's list is also redrawn so its rows match the new selection.
        if (((ContactSelectionFragment) contactFragment).adapter != null) {
            ((ContactSelectionFragment) contactFragment).adapter.notifyDataSetChanged();
        }
    }

    @Override public void addContact(Contact contact) {
        // The first pick reveals the strip, its label and the button, except in single selection
        // mode, where nothing is shown because the activity is about to finish.
        if (selectedContacts.size() == 0) {
            if (!singleSelection) {
                selectedPeopleList.setVisibility(View.VISIBLE);
                chosenContactsText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.standard_48));
            params.setMargins(
                    0,
                    0,
                    0,
                    getResources().getDimensionPixelSize(R.dimen.appButtonHeight));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        selectedContacts.add(contact);
        if (contactAdapter != null) {
            contactAdapter.contacts.clear();
            contactAdapter.contacts.addAll(selectedContacts);
            contactAdapter.notifyDataSetChanged();
        }
        // In single selection mode the first pick ends the activity with a one-element result.
        if (singleSelection) {
            finishWithResult();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow always cancels, even if contacts are already chosen.
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the chosen contacts as a horizontal strip of images, each with a remove button.
     */
    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<Contact> contacts = new ArrayList<>();

        public Context context;

        public ContactAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                // 5000 is the only type getItemViewType ever returns, so the null return below is
                // never reached through this adapter.
                case 5000:
                    View v = LayoutInflater.from(context).inflate(R.layout.selected_contact_single_item, parent, false);
                    return new SelectedContactViewHolder(v);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SelectedContactViewHolder viewHolder = (SelectedContactViewHolder) holder;
            ImageView removeButton = holder.itemView.findViewById(R.id.ivRemoveSelection);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the remove icon goes through removeContact, which updates both this
                    // strip and the fragment's list.
                    removeContact(contacts.get(position));
                }
            });
            Contact contact = selectedContacts.get(holder.getAdapterPosition());

            String name = contact.name;
            // The label falls back from name to phone number to the unknown string, and it is
            // passed to the image loader together with the image URI.
            if (TextUtils.isEmpty(name)) {
                name = contact.phoneNumber;
            }
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.unknown);
            }

            ImageUtil.loadImageFromActivity(
                    ContactSelectionActivity.this,
                    selectedContacts.get(holder.getAdapterPosition()).imageUri,
                    viewHolder.contactImage,
                    name);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 5000;
        }

        class SelectedContactViewHolder extends RecyclerView.ViewHolder {

            public ImageView contactImage;

            public SelectedContactViewHolder(View view) {
                super(view);
                this.contactImage = view.findViewById(R.id.ivPhoneContactImage);
            }
        }
    }

    /**
     * Hides everything tied to the selection. It runs at startup and when the last contact is
     * removed.
     */
    public final void hideSelectedViews() {
        selectedPeopleList.setVisibility(View.GONE);
        chosenContactsText.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.standard_48));
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Example: with two contacts chosen the caller gets RESULT_OK and both contacts under
     * KEY_RESULT; with none it gets RESULT_CANCELED and an intent with no extras.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        if (selectedContacts.size() > 0) {
            intent.putExtra(KEY_RESULT, selectedContacts);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }
}
