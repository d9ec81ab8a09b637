package app.dialer.main.account.profile;

/**
 * Implemented by a profile screen that wants to hear when its profile was saved.
 */
public interface ProfileUpdateListener {
    void onProfileUpdated();
}
