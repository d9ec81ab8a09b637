/*
 * Shows the user's favourite contacts and lets them add more from the contact picker. onCreate
 * puts a ContactListFragment built with ContactType.FAVORITE into the layout's holder view. add
 * opens the picker, and its callback writes every picked contact as a favourite on a background
 * thread. PBX dialers do this through the DAO's prepared update statement; all other dialer types
 * go through ContactRemover.
 */
package com.elvalio.itelmobiledialer.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.util.StringUtils;
import app.chat.util.ChatUtils;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;
import app.config.DialerConfig;
import app.data.dao.ContactDaoImpl;
import app.data.repository.ContactRemover;
import app.contacts.list.ContactInfo;
import app.dialer.core.contact.list.ContactListFragment;

import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.material.R;

public class FavoriteContactsActivity extends DialerActivity {

    /**
     * Starts this screen from any Context through StringUtils.startActivity; no extras are needed.
     */
    public static void start(Context context) {
        StringUtils.startActivity(context, FavoriteContactsActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ToolbarHelper.setupToolbar(this, getString(R.string.favorites), true);
        // The FAVORITE contact type is what limits the list to favourites.
        ContactListFragment contactListFragment = ContactListFragment.newInstance(false, ContactType.FAVORITE);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.blockedContactHolder, contactListFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; false is still returned for every item.
            case android.R.id.home:
                finish();
        }
        return false;
    }

    /**
     * Click handler for the add view; the view argument is not used.
     */
    public void add(View view) {

        ContactPickerActivity.start(this, ContactType.ALL, null, 100, false, false, (contactUris, contacts)
                -> ChatUtils.runInBackground((Runnable) () -> {

            // The picker callback's writes run on ChatUtils.runInBackground so they stay off the
            // main thread.
            if (DialerConfig.dialerType == DialerType.Pbx) {

                // PBX contacts are updated directly through the DAO's prepared statement
                for (ContactInfo contactInfo : contacts) {
                    String phoneNumber = contactInfo.phoneNumber;
                    ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();
                    // Room's check that no suspending transaction is open on this thread, done
                    // before the shared statement is borrowed.
                    contactDao.database.assertNotSuspendingTransaction();
                    // The statement is borrowed from the DAO's pool and handed back in the finally
                    // block, so it is returned even when the update throws.
                    SupportSQLiteStatement statement = contactDao.updateFavoriteStatement.acquire();
                    // bindString does not accept null, so a contact without a number binds SQL
                    // NULL to parameter 1 instead.
                    if (phoneNumber == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, phoneNumber);
                    }
                    // Each contact gets its own transaction. If executeUpdateDelete throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls that update
                    // back. The exception then leaves the loop, so later contacts are not written.
                    contactDao.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        contactDao.database.setTransactionSuccessful();
                    } finally {
                        contactDao.database.endTransaction();
                        contactDao.updateFavoriteStatement.release(statement);
                    }
                }

            } else {
                for (ContactInfo contactInfo : contacts) {
                    // Each picked contact is passed on with its number, its contact id and the
                    // value 1.
                    ContactRemover.INSTANCE.updateFavorite(contactInfo.phoneNumber, contactInfo.contactId, 1);
                }
            }
        }));
    }
}
