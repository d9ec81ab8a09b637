/*
 * Lets its holder expose a list of selected contacts and add or remove one contact at a time.
 */
package app.billing.callback;

import com.elvalio.itelmobiledialer.model.Contact;

import java.util.ArrayList;

public interface ContactSelectionListener {
    ArrayList<Contact> getContacts();
    void addContact(Contact contact);
    void removeContact(Contact contact);
}
