package app.dialer.core.data.model;

/**
 * A contact's number with the name it is shown under, as the contact name cache reads them.
 */
public class ContactGroupEntry {
    public String number;
    public String name;
}
