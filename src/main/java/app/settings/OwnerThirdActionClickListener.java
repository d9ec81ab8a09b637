/*
 * Click handler that calls AmberSettingsFragment.refresh for the fragment supplied at
 * construction, whichever view was clicked.
 */
package app.settings;

import android.view.View;

public final class OwnerThirdActionClickListener implements View.OnClickListener {
    public final AmberSettingsFragment owner;

    public OwnerThirdActionClickListener(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        AmberSettingsFragment.refresh(this.owner);
    }
}
