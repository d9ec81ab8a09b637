/*
 * Shows the user's blocked contacts and lets them add more. onCreate sets up the toolbar with up
 * navigation, then adds a ContactListFragment filtered to ContactType.BLOCKED under the tag that
 * BlockedContactFragment supplies. add opens a contact picker limited to contacts that are not yet
 * blocked. It hands any non-empty pick to the fragment and refreshes it, so add relies on onCreate
 * having created contactFragment first.
 */
package com.elvalio.itelmobiledialer.block;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.util.StringUtils;
import app.blocked.BlockedContactFragment;
import app.dialer.core.contact.list.ContactListFragment;
import app.ui.DialerActivity;

import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.material.R;

import java.util.LinkedList;

public class BlockedContactActivity extends DialerActivity {

    @Nullable
    public Toolbar toolbar;
    /**
     * Created in onCreate and read by add's picker callback. It is null until onCreate has run.
     */
    public ContactListFragment contactFragment;

    public static void start(Context context) {
        StringUtils.openActivity(context, BlockedContactActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blocked_contact_activity_layout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.blockedContacts));

        setSupportActionBar(toolbar);
        ActionBar actionBar;
        if ((actionBar = getSupportActionBar()) != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        contactFragment = ContactListFragment.newInstance(false, ContactType.BLOCKED);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.blockedContactHolder, contactFragment, BlockedContactFragment.getFragmentTag())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_to_block_list) {
            // add ignores its View argument, so the menu item and a layout click go through the
            // same path.
            add(null);
        } else if (id == android.R.id.home) {
            finish();
        }

        return false;
    }

    public void add(View view) {
        // ContactType.NOT_BLOCKED keeps contacts that are already blocked out of the picker.
        ContactPickerActivity.start(this, ContactType.NOT_BLOCKED, null, 1, false, false, (pickedContacts, pickedPhoneNumber) -> {
            // The picked contacts are copied into a fresh list that becomes the fragment's
            // selectedContacts.
            LinkedList pickedNumbers = new LinkedList<>(pickedContacts);

            // An empty pick leaves the fragment's selection and list untouched.
            if (!pickedNumbers.isEmpty()) {
                contactFragment.selectedContacts = pickedNumbers;
                contactFragment.refreshList();
            }
        });
    }

}
