/*
 * Holds the picker's selection in static fields shared across screens. loadContacts fetches
 * contacts for a list of keys on a background thread, then adds them on the main thread and asks
 * the listener to refresh. deselect removes one contact and notifies the listener only when that
 * contact was present.
 */
package app.contacts.picker;

import app.chat.util.ChatUtils;
import app.contacts.list.ContactInfo;
import app.database.MainThreadPoster;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ContactSelection {

    public static int selectedIndex = -1;
    public static PickerListener listener;

    /**
     * Duplicates collapse according to ContactInfo's equals and hashCode. The set is only changed
     * on the main thread.
     */
    public static Set<ContactInfo> selectedContacts = new HashSet<>();

    public static void loadContacts(ArrayList<String> list) {

        ArrayList<ContactInfo> data = new ArrayList<>();

        // data is filled here and read only after the post below runs, so the main thread sees the
        // finished list.
        ChatUtils.runInBackground(() -> {

            Contact[] contacts = AppDatabase.getInstance().contactDao().getContacts(list);

            for (Contact contact : contacts) {

                ContactInfo info = ContactInfo.fromContact(contact, false);

                data.add(info);
            }

            MainThreadPoster.getInstance().post(() -> {

                selectedContacts.addAll(data);

                if (listener != null) {

                    listener.refreshContacts();
                }
            });

        });
    }

    public static String getSelectedCount(){

        return  String.valueOf(selectedContacts.size());
    }

    public static boolean deselect(ContactInfo contactInfo) {

        boolean removed = selectedContacts.remove(contactInfo);

        // Notification order is: drop the contact from the picker list, then refresh the toolbar
        // count, the panel and the preview list.
        if(removed && listener != null){

            listener.removeContact(contactInfo);

            listener.refreshToolbar();

            listener.refreshPanel();

            listener.refreshContacts();

        }

        return removed;
    }
}
