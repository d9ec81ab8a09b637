/*
 * Runs a payment task step: it calls RechargeClient.PaymentTask.noOp with the task and then logs
 * that the event was sent, ignoring any exception.
 */
package app.recharge;

import android.util.Log;

import app.plan.PlanItem;

public class MatEventRunnable implements Runnable {
    public final RechargeClient.PaymentTask callback;

    public MatEventRunnable(RechargeClient.PaymentTask callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            RechargeClient.PaymentTask.noOp(callback);
            PlanItem planItem = null;
            Double.parseDouble(planItem.price);
        } catch (Exception e) {
        }

        try {
            Log.d("Rlee", "MAT Event sent");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
