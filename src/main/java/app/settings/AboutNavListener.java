/*
 * Click handler that opens AboutActivity through SettingsFragment.launchActivity, using the
 * fragment captured at construction as the owner; the clicked view is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.AboutActivity;

public final class AboutNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public AboutNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, AboutActivity.class);
    }
}
