package app.settings.listener;

/**
 * Told when the profile editor has finished every update it started.
 */
public interface ChangeListener {
    void onAllChangesDone();
}
