/*
 * Runnable that shows a short connection-closed toast in the stored context; run it on a Looper
 * thread such as the main thread.
 */
package app.topup;

import android.widget.Toast;

import android.content.Context;
import com.elvalio.material.R;

public class ConnectionClosedToast implements Runnable {

    public final Context owner;


    public ConnectionClosedToast(Context owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
