/*
 * Dialog button handler that dismisses the dialog and then ends the whole process with
 * System.exit(0); one instance is built statically and shared.
 */
package app.settings;

import android.content.DialogInterface;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public static final ExitDialogListener instance;

    @Override
    public final void onClick(DialogInterface dialogInterface, int any) {
        dialogInterface.dismiss();
        System.exit(0);
    }
    static {
        instance = new ExitDialogListener();
    }
}
