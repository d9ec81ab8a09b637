/*
 * Delivers events to registered handlers, normally through the shared instance that getInstance
 * creates on its first call. The listeners form a set, so a handler is registered once per
 * equals/hashCode. addListener and dispatch both lock the bus.
 */
package app.events;

import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    public final Set<EventHandler> listeners;
    public static EventBus instance;

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

    public EventBus() {
        listeners = Collections.synchronizedSet(new HashSet<>());
    }

    public synchronized void addListener(EventHandler handler) {
        synchronized (listeners) {
            listeners.add(handler);
        }
    }

    // Handlers that return true have consumed the event and are removed afterwards.
    public synchronized void dispatch(DialerEvent type, BaseEvent e) {
        List<EventHandler> processed = new ArrayList<>();

        // Looping over a copy lets a handler register others during dispatch without a
        // ConcurrentModificationException; handlers added that way are first called on the next
        // dispatch.
        for (EventHandler handler: new ArrayList<>(listeners)) {
            if (handler.handle(type, e)) {
                processed.add(handler);
            }
        }

        listeners.removeAll(processed);
    }
}
