/*
 * Receives an organogram result: an exception on failure, otherwise the parsed level data.
 */
package contact.organogram;

public interface LevelCallback {
    void onResult(Exception e, LevelData levelData);
}
