/*
 * Runnable that shows a long not_connected_to_server toast in the context reached through
 * owner.val$a.val$a; like any Toast call, it must run on a thread with a Looper, usually the main
 * thread.
 */
package app.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity$3$1;
import com.elvalio.material.R;

public class TopUpInnerErrorToast implements Runnable
{
    public final MobileTopUpActivity$3$1 owner;

    public TopUpInnerErrorToast(MobileTopUpActivity$3$1 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.val$a.val$a, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
