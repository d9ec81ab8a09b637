package app.purchase.callback;

/**
 * Marker interface; PurchaseFragment implements it, and loadPackages() is marked as an override
 * through its other interfaces.
 */
public interface PurchaseCallback {
}
