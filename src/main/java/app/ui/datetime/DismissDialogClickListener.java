/*
 * Closes the picker dialog held by a PickerDialogHolder, doing nothing when no dialog is set or it
 * is not showing.
 */
package app.ui.datetime;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {

    public final PickerDialogHolder owner;

    public DismissDialogClickListener(PickerDialogHolder dialogHolder) {
        owner = dialogHolder;
    }

    @Override
    public void onClick(View view) {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
    }
}
