package app.dialer.core.contacts.sync;

/**
 * Told by the contact sync loop when a page of server contacts is saved and when the last page has
 * come.
 */
public interface ContactSyncListener {
    void onSyncCompleted(long syncTime);

    void onPageSaved();
}
