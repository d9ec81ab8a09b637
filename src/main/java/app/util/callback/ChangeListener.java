package app.util.callback;

/**
 * Marker interface.
 */
public interface ChangeListener {
}
