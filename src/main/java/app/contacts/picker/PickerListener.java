/*
 * Callbacks that ContactSelection uses to update the picker screens after its selection changes.
 */
package app.contacts.picker;

import app.contacts.list.ContactInfo;

public interface PickerListener {

    public void removeContact(ContactInfo contactInfo);

    public void refreshToolbar();

    public void refreshContacts();

    public void refreshPanel();

}
