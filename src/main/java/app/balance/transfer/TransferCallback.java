/*
 * Receives a transfer outcome: a null error on success, plus a readable message.
 */
package app.balance.transfer;

public interface TransferCallback {
    void onResult(Exception error, String message);
}
