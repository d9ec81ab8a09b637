package app.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity$1;
import com.elvalio.material.R;

public class ConnectionClosedToast implements Runnable {

    public final TopUpLogReportActivity$1 owner;


    public ConnectionClosedToast(TopUpLogReportActivity$1 owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.val$a, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
