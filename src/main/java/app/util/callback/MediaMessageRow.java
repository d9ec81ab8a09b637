/*
 * Single-method callback that receives one String through onText.
 */
package app.util.callback;

public interface MediaMessageRow {
    void onText(String text);
}
