/*
 * Runnable that shows a long not-connected-to-server toast in the stored context; run it on a
 * Looper thread such as the main thread.
 */
package app.topup;

import android.widget.Toast;

import android.content.Context;
import com.elvalio.material.R;

public class NotConnectedToast implements Runnable {

    public final Context owner;


    public NotConnectedToast(Context owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
