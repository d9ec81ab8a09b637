/*
 * Single-method callback that passes the new text as a String.
 */
package app.ui.input;

public interface TextCallback {
    void onTextChanged(String text);
}
