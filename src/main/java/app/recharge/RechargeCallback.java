/*
 * Reports the end of a recharge request to the screen that started it.
 */
package app.recharge;

public interface RechargeCallback {
    void onRechargeResult(RechargeStatus status);
}
