/*
 * Whichever dialog button is pressed, shows the captcha using the callback currently stored on the
 * PaymentFragment. The which argument is not checked.
 */
package app.recharge;

import android.content.DialogInterface;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final PaymentFragment owner;

    public ConfirmDialogListener(PaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentFragment.showCaptchaFor(this.owner, PaymentFragment.getCaptchaCallback(this.owner));
    }
}
