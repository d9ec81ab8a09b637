/*
 * Click handler that opens DataUsageSettingsActivity through SettingsFragment.launchActivity,
 * using the fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.account.DataUsageSettingsActivity;

public final class DataUsageNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public DataUsageNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, DataUsageSettingsActivity.class);
    }
}
