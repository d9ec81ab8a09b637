package app.bundle;

import android.app.Activity;

/**
 * Holds a PayPal payment's set-up for the screen that starts the PayPal SDK's payment activity.
 */
public class PayPalStarter {
    public static final String defaultDescription = "Balance recharge";

    public final PaymentConfig config;
    public final Activity activity;
    public final int mode;
    public final String customerName;

    public PayPalStarter(PaymentConfig config) {
        this.config = config;
        this.activity = config.activity;
        this.mode = config.mode;
        this.customerName = config.customer;
    }
}
