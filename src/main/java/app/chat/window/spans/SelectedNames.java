/*
 * Keeps one process-wide list of selected names in a static field. Each add appends, so duplicates
 * are kept until clearSelected empties the list.
 */
package app.chat.window.spans;

import java.util.ArrayList;

public class SelectedNames {
    public static ArrayList<String> selectedNames = new ArrayList<>();

    public static void addSelected(String name) {
        selectedNames.add(name);
    }

    public static void clearSelected() {
        selectedNames.clear();
    }
}
