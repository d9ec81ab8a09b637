package app.bundle;

import android.app.Activity;

/**
 * What a PayPal payment needs: the activity that starts it, the gateway mode (0 = pro, otherwise
 * express), the currency, the customer, the amount and the names shown to the payer.
 */
public class PaymentConfig {
    public final Activity activity;
    public final int mode;
    public final String currency;
    public final String customer;
    public final String amount;
    public final String merchantName;
    public final String productName;

    public PaymentConfig(Builder builder) {
        this.activity = builder.activity;
        this.mode = builder.mode;
        this.currency = builder.currency;
        this.customer = builder.customer;
        this.amount = builder.amount;
        this.merchantName = builder.merchantName;
        this.productName = builder.productName;
    }

    public static class Builder {
        public Activity activity;
        public int mode;
        public String currency;
        public String customer;
        public String amount;
        public String merchantName;
        public String productName;
    }
}
