package app.purchase.callback;

/**
 * The subscribed-packages screen; the store calls loadPackages() after a purchase so the new
 * package shows.
 */
public interface PurchaseCallback {
    void loadPackages();
}
