package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import app.dialer.core.contact.list.ContactListFragment;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * All of the app's contacts, searchable by name or number from the toolbar.
 */
public class ContactListActivity extends DialerActivity {

    public ContactListFragment contactListFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        ToolbarHelper.setupToolbar(this, getString(R.string.contacts), true);
        contactListFragment = ContactListFragment.newInstance(false, ContactType.ALL);
        getSupportFragmentManager().beginTransaction().replace(R.id.contactListHolder, contactListFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_list, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.actionSearchContacts).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                contactListFragment.handle(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                contactListFragment.handle(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
