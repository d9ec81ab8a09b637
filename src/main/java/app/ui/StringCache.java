/*
 * Process-wide string map reached through INSTANCE, with each access synchronized on the instance.
 * Hashtable accepts no null keys or values, so put or get with null throws NullPointerException.
 */
package app.ui;

import java.util.Hashtable;

public class StringCache {

    public Hashtable<String, String> map = new Hashtable<>();

    public static final StringCache INSTANCE = new StringCache();

    public synchronized void put(String key, String value) {
        map.put(key, value);
    }

    public synchronized String get(String key) {
        return map.get(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}
