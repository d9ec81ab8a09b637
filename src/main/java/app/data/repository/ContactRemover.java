package app.data.repository;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

/**
 * Changes the stored contacts when device contacts go away or are marked favourite.
 */
public class ContactRemover {
    public static final ContactRemover INSTANCE = new ContactRemover();

    public void removeContacts(List<String> contactIds) {
        if (!contactIds.isEmpty()) {
            AppDatabase.getInstance().contactDao().deleteByContactIds(contactIds);
        }
    }

    /**
     * Sets the favourite flag, 1 or 0, of the contacts with this number or contact id.
     */
    public void updateFavorite(String number, String contactId, int favorite) {
        AppDatabase.getInstance().contactDao().execute("UPDATE contacts SET is_favourite = ? WHERE number = ? OR processed_number = ?2 OR contact_id = ?", favorite, number, contactId);
    }
}
