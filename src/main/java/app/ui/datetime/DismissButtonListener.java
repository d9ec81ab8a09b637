/*
 * Dismisses the alert it is attached to when its button is pressed; the holder argument is not
 * kept.
 */
package app.ui.datetime;

import android.content.DialogInterface;

public class DismissButtonListener implements DialogInterface.OnClickListener {
    public DismissButtonListener(PickerDialogHolder owner) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
