/*
 * Click handler that starts ChatBackupSettingsActivity with the owning AmberSettingsFragment's
 * context, which is read when the click happens rather than at construction.
 */
package app.settings;

import android.view.View;

import com.elvalio.itelmobiledialer.backup.ChatBackupSettingsActivity;

public final class BackupSettingsClickListener implements View.OnClickListener {
    public final AmberSettingsFragment owner;

    public BackupSettingsClickListener(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        ChatBackupSettingsActivity.start(this.owner.getContext());
    }
}
