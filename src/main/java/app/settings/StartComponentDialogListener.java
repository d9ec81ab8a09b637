/*
 * Dialog button handler that clears the first-run flag and then, from the owning fragment, tries
 * to open the explicit component named by the entry's package and activity names. A missing
 * activity is caught and its stack trace printed, so the dialog is dismissed either way.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import app.cache.Preferences;
import app.push.OemSettingsEntry;

public final class StartComponentDialogListener implements DialogInterface.OnClickListener {
    public final AmberSettingsFragment owner;
    public final OemSettingsEntry component;

    public StartComponentDialogListener(AmberSettingsFragment amberSettingsFragment, OemSettingsEntry oemSettingsEntry) {
        this.owner = amberSettingsFragment;
        this.component = oemSettingsEntry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int any) {
        // The flag is cleared before the launch attempt, so it stays false even when the activity
        // cannot be found.
        Preferences.putBoolean2("key_is_first_run_protected", false);
        try {
            Intent intent;
            (intent = new Intent()).setComponent(new ComponentName(this.component.packageName, this.component.activityName));
            this.owner.startActivity(intent);
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
        dialogInterface.dismiss();
    }
}
