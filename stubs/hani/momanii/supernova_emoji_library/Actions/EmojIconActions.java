// Stand-in for the supernova emoji library (not published where this build reaches): the
// keyboard listener interface, the only part the app uses.
package hani.momanii.supernova_emoji_library.Actions;

public class EmojIconActions {
    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }
}
