package app.dialer.core.contact.list;

import androidx.fragment.app.Fragment;

import com.elvalio.itelmobiledialer.contact.list.ContactType;

/**
 * The contacts page of the dashboards: a list of all contacts, not in selection mode.
 */
public class ContactsFragmentProvider {

    public static Fragment newInstance() {
        return ContactListFragment.newInstance(false, ContactType.ALL);
    }
}
