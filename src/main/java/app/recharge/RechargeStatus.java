package app.recharge;

/**
 * Holds no fields or methods; recharge callbacks receive it as their result type.
 */
public class RechargeStatus {
}
