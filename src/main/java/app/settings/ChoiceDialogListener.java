/*
 * Handles a pick in the owning fragment's language choice dialog. Index 2 only logs a notice and
 * closes the dialog; any other index becomes the current language, after which the restart dialog
 * is shown.
 */
package app.settings;

import android.content.DialogInterface;

import app.language.LanguageOptions;

import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final AmberSettingsFragment owner;

    public ChoiceDialogListener(AmberSettingsFragment amberSettingsFragment) {
        this.owner = amberSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // the third option is still a work in progress
        if (index == 2) {
            DebugLog.print(this.owner.getString(R.string.wip));
            dialogInterface.dismiss();
        } else {
            // The raw index goes straight to LanguageOptions, so the order of dialog items must
            // match its numbering.
            LanguageOptions.setCurrentLanguage(index);
            dialogInterface.dismiss();
            AmberSettingsFragment.showRestartDialog(this.owner);
        }
    }
}
