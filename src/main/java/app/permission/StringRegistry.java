/*
 * Keeps unique strings in one static set shared by all callers.
 */
package app.permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringRegistry {

    public static Set<String> entries = new HashSet<>();

    /**
     * Returns false when the string was already registered.
     */
    public static boolean register(String entry) {
        return entries.add(entry);
    }

    public static List<String> getEntries() {
        return new ArrayList<>(entries);
    }

}
