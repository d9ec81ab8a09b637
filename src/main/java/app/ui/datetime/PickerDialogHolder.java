/*
 * Shared state for the picker listeners: the context, the result listener, and the dialog, which
 * is assigned after construction.
 */
package app.ui.datetime;

import android.app.Dialog;
import android.content.Context;

public class PickerDialogHolder {
    public Context context;
    public TimeSelectedListener listener;
    public Dialog dialog;

    public PickerDialogHolder(Context context, TimeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
