/*
 * Click handler that has AmberSettingsFragment show its language dialog for the fragment supplied
 * at construction, whichever view was clicked.
 */
package app.settings;

import android.view.View;

public final class OwnerActionClickListener implements View.OnClickListener {
    public final AmberSettingsFragment owner;

    public OwnerActionClickListener(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        AmberSettingsFragment.showLanguageDialog(this.owner);
    }
}
