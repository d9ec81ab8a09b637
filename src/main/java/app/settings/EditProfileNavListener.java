/*
 * Click handler that opens EditProfileActivity through SettingsFragment.launchActivity, using the
 * fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;

public final class EditProfileNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public EditProfileNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, EditProfileActivity.class);
    }
}
