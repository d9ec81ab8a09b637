package app.did.settings;

/**
 * Results of the do-not-disturb requests of a virtual number; status "0" means it is on.
 */
public interface SettingsListener {
    void onDoNotDisturbEnabled(boolean isEnabled);

    void onDoNotDisturbDisabled(boolean isDisabled);

    void onDoNotDisturbFailed(boolean isOperationSuccessful);

    void onDoNotDisturbStatus(String status);
}
