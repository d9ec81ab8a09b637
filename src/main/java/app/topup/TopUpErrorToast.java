/*
 * Runnable that shows a long not_connected_to_server toast in the context held in owner;
 * like any Toast call, it must run on a thread with a Looper, usually the main thread.
 */
package app.topup;

import android.widget.Toast;

import android.content.Context;
import com.elvalio.material.R;

public class TopUpErrorToast implements Runnable
{
    public final Context owner;

    public TopUpErrorToast(Context owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
