/*
 * Click handler that opens AccountPrivacyActivity through SettingsFragment.launchActivity, using
 * the fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.AccountPrivacyActivity;

public final class AccountPrivacyNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public AccountPrivacyNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, AccountPrivacyActivity.class);
    }
}
