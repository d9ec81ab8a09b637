package app.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity$2$1;
import com.elvalio.material.R;

public class NotConnectedToast implements Runnable {

    public final MobileTopUpActivity$2$1 owner;


    public NotConnectedToast(MobileTopUpActivity$2$1 owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.val$a.val$a, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
