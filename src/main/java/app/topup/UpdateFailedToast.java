package app.topup;

import android.widget.Toast;

import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity$2;
import com.elvalio.material.R;

public class UpdateFailedToast implements Runnable {

    public final TopUpLogReportActivity$2 owner;


    public UpdateFailedToast(TopUpLogReportActivity$2 owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.val$a, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}
