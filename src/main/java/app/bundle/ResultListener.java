package app.bundle;

/**
 * Receives the result codes of PackageFetchTask and the recharge clients, with the server's
 * message where there is one.
 */
public interface ResultListener {
    void onResult(int result);

    void onResultMessage(int result, String message);

    default void onResult(int result, String message) {
        onResultMessage(result, message);
    }
}
