/*
 * Any click on the attached view opens the owning PaymentFragment's CVV dialog.
 */
package app.recharge;

import android.view.View;

public class ClickDelegate implements View.OnClickListener {
    public final PaymentFragment owner;

    public ClickDelegate(PaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PaymentFragment.triggerCvvDialog(owner);
    }
}
