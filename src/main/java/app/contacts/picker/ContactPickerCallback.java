/*
 * Callback that receives a loaded contact list together with a list of index titles.
 */
package app.contacts.picker;

import app.contacts.list.ContactInfo;

import java.util.List;

public interface ContactPickerCallback {

    void onContactsLoaded(List<String> indexTitles, List<ContactInfo> contacts);
}
