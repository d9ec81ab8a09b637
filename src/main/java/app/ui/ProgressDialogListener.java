/*
 * Closes the progress dialog when a rate lookup finishes and always opens the rate dialog for the
 * number. On success it passes the text before the first <br/>; it passes null when the reply is
 * missing, lacks <br/>, or the request failed.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util.DialerUtils;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.util.DebugLog;

public final class ProgressDialogListener implements ApiResponseListener {
    public final ProgressDialog dialog;
    public final Activity activity;
    public final String number;

    public ProgressDialogListener(ProgressDialog dialog, Activity activity, String number) {
        this.dialog = dialog;
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onSuccess(String data) {
        // The dialog is dismissed first on both paths, so it never stays up after the reply.
        dialog.dismiss();
        if (data != null && data.contains("<br/>")) {
            // For example, "abc<br/>def" gives "abc"; a reply without <br/> is dropped and null is
            // shown instead.
            data = data.substring(0, data.indexOf("<br/>"));
            DialerUtils.showRateDialog(activity, data, number);
        } else DialerUtils.showRateDialog(activity, null, number);
    }

    @Override
    public void onFailed(String msg) {
        DebugLog.logError(msg);
        dialog.dismiss();
        DialerUtils.showRateDialog(activity, null, number);
    }
}
