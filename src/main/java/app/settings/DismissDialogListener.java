/*
 * Stateless dialog button handler that only dismisses its dialog; the static initializer builds
 * the single shared instance once.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance;

    @Override
    public final void onClick(DialogInterface dialogInterface, int any) {
        dialogInterface.dismiss();
    }
    static {
        instance = new DismissDialogListener();
    }
}
