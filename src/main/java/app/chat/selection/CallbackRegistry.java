/*
 * Holds one static, unsynchronised map from string keys to ContactCacheEntry values.
 */
package app.chat.selection;

import app.chat.ContactCacheEntry;

import java.util.HashMap;

public class CallbackRegistry {

    public static HashMap<String, ContactCacheEntry> listeners = new HashMap<>();

}
