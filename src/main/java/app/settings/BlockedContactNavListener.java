/*
 * Click handler that opens BlockedContactActivity through SettingsFragment.launchActivity, using
 * the fragment given at construction; the clicked view itself is ignored.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.block.BlockedContactActivity;

public final class BlockedContactNavListener implements View.OnClickListener {
    public final SettingsFragment owner;

    public BlockedContactNavListener(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment.launchActivity(this.owner, BlockedContactActivity.class);
    }
}
