package app.ui;

/**
 * The choices of the custom call-option dialog.
 */
public interface CallOptionListener {
    void onCallSelected();

    void onLocalAccessCallSelected();
}
