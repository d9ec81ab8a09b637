package app.advancedsearch;

import contact.organogram.Contact2;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactCache {
    public static List<Contact> contacts = new ArrayList<>();

    public static void setContacts(List<Contact2> contactslist) {
        contacts.clear();
        if (contactslist != null) {
            for (Contact2 contact2: contactslist) {
                Contact.Builder builder = Contact.builder();
                builder.name = contact2.name;
                builder.officeName = contact2.officeName;
                builder.phoneNumber = contact2.actualPin;
                builder.number = contact2.actualPin;
                builder.designation = contact2.designation;
                builder.email = contact2.email;
                builder.pin = contact2.actualPin;
                builder.profilePicture = contact2.profilePicture;
                builder.profileHash = contact2.profileHash;
                contacts.add(builder.build());
            }
        }
    }
}
