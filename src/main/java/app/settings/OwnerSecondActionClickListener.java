/*
 * Click handler that has AmberSettingsFragment show its video quality dialog for the fragment
 * supplied at construction, whichever view was clicked.
 */
package app.settings;

import android.view.View;

public final class OwnerSecondActionClickListener implements View.OnClickListener {
    public final AmberSettingsFragment owner;

    public OwnerSecondActionClickListener(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        AmberSettingsFragment.showVideoQualityDialog(this.owner);
    }
}
