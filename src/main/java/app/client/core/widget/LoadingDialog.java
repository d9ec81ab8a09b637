package app.client.core.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner dialog whose message can be changed before each show.
 */
public class LoadingDialog extends ProgressDialog {
    public String message;

    public LoadingDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        super(context);
        setTitle(title);
        this.message = message;
        setIndeterminate(indeterminate);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        setMessage(message);
        super.show();
    }
}
