/*
 * LiveData observer that writes each emitted string into the view that
 * AmberSettingsFragment.getVideoQualityText returns for the owning fragment.
 */
package app.settings;

import androidx.lifecycle.Observer;

public final class SecondaryTextObserver<T> implements Observer<String> {
    public final AmberSettingsFragment owner;

    public SecondaryTextObserver(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onChanged(String t) {
        AmberSettingsFragment.getVideoQualityText(this.owner).setText(t);
    }
}
