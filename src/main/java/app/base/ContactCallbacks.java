package app.base;

/**
 * Marks a contact list screen that is told about changes to its contacts.
 */
public interface ContactCallbacks {
}
