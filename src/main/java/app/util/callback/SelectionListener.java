/*
 * Single-method callback notified, with no arguments, through onSelectionChanged.
 */
package app.util.callback;

public interface SelectionListener {
    void onSelectionChanged();
}
