package app.base;

/**
 * Marks a contact list screen that acts on the contacts it shows.
 */
public interface ContactActions {
}
