/*
 * Click handler that opens NotificationSettingsActivity through SettingsFragment.launchActivity,
 * using the fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.NotificationSettingsActivity;

public final class NotificationSettingsNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public NotificationSettingsNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, NotificationSettingsActivity.class);
    }
}
