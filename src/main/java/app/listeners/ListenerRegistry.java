/*
 * Process-wide set of map callbacks; the HashSet ignores duplicates and is not synchronized.
 */
package app.listeners;

import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {

    public static final Set<MapResultCallback> listeners = new HashSet<>();

}
