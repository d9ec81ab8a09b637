/*
 * Click handler that opens ChatSettingsActivity through SettingsFragment.launchActivity, using the
 * fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.ChatSettingsActivity;

public final class ChatSettingsNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public ChatSettingsNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, ChatSettingsActivity.class);
    }
}
