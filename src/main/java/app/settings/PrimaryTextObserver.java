/*
 * LiveData observer that writes each emitted string into the view that
 * AmberSettingsFragment.getLanguageText returns for the owning fragment.
 */
package app.settings;

import androidx.lifecycle.Observer;

public final class PrimaryTextObserver<T> implements Observer<String> {
    public final AmberSettingsFragment owner;

    public PrimaryTextObserver(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onChanged(String t) {
        AmberSettingsFragment.getLanguageText(this.owner).setText(t);
    }
}
