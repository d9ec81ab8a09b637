/*
 * Runs after captcha verification started from the CVV dialog. On success it sets the fragment's
 * text to "Credit Card" and its flag to false; on failure it does nothing.
 */
package app.recharge;

public class CvvCheckCallback implements PaymentFragment.VerificationCallback{
    public final CvvClickListener clickListener;

    public CvvCheckCallback(CvvClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onVerified(boolean base) {
        if(base) {
            PaymentFragment.echoText(clickListener.paymentFragment, "Credit Card");
            PaymentFragment.echoFlag(clickListener.paymentFragment, false);
        }
    }
}
