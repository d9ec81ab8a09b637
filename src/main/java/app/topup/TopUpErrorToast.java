/*
 * Runnable that shows a long not_connected_to_server toast in the context held in owner.val$a;
 * like any Toast call, it must run on a thread with a Looper, usually the main thread.
 */
package app.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity$4;
import com.elvalio.material.R;

public class TopUpErrorToast implements Runnable
{
    public final MobileTopUpActivity$4 owner;

    public TopUpErrorToast(MobileTopUpActivity$4 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.val$a, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
