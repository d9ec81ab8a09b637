/*
 * Converts organogram contacts into database Contact entities and keeps them in one static list
 * shared with the advanced search list screen. Each setContacts call replaces the whole list, and
 * a null argument leaves it empty.
 */
package app.advancedsearch;

import contact.organogram.OrganogramContact;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactCache {
    public static List<Contact> contacts = new ArrayList<>();

    public static void setContacts(List<OrganogramContact> contactslist) {
        contacts.clear();
        if (contactslist != null) {
            for (OrganogramContact organogramContact: contactslist) {
                Contact.Builder builder = Contact.builder();
                builder.name = organogramContact.name;
                builder.officeName = organogramContact.officeName;
                // actualPin fills phoneNumber, number and pin alike, so sorting, initials and
                // details lookup all read the same value.
                builder.phoneNumber = organogramContact.actualPin;
                builder.number = organogramContact.actualPin;
                builder.designation = organogramContact.designation;
                builder.email = organogramContact.email;
                builder.pin = organogramContact.actualPin;
                builder.profilePicture = organogramContact.profilePicture;
                builder.profileHash = organogramContact.profileHash;
                contacts.add(builder.build());
            }
        }
    }
}
