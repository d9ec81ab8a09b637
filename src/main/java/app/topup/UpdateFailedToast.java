/*
 * Runnable that shows a long update-failed toast in the stored context; run it on a Looper thread
 * such as the main thread.
 */
package app.topup;

import android.widget.Toast;

import android.content.Context;
import com.elvalio.material.R;

public class UpdateFailedToast implements Runnable {

    public final Context owner;


    public UpdateFailedToast(Context owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}
