/*
 * Checks the CVV typed into a dialog before starting captcha verification. A length from 3 to 6
 * characters passes.
 */
package app.recharge;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class CvvClickListener implements View.OnClickListener {
    public final EditText cvvInput;
    public final Dialog dialog;
    public final PaymentFragment paymentFragment;

    public CvvClickListener(PaymentFragment paymentFragment, EditText cvvInput, Dialog dialog) {
        this.paymentFragment = paymentFragment;
        this.cvvInput = cvvInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // "12" (2 characters) and "1234567" (7) show the toast and keep the dialog open; "123" and
        // "123456" proceed.
        if(cvvInput.getText().length()<3 || cvvInput.getText().length()>6){
            Toast.makeText(paymentFragment.getActivity(), "Please Enter a valid CVV", Toast.LENGTH_SHORT).show();
        }else{
            dialog.dismiss();
            // The callback is stored before it is read back on the next line, so the captcha
            // reports to this CvvCheckCallback.
            PaymentFragment.setCaptchaCallback(paymentFragment, new CvvCheckCallback(this));
            PaymentFragment.showCaptchaFor(paymentFragment, PaymentFragment.getCaptchaCallback(paymentFragment));
        }
    }
}
