/*
 * Handler contract: returning true removes the handler from the bus afterwards.
 */
package app.events;

import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;

public interface EventHandler {
    boolean handle(DialerEvent type, BaseEvent event);
}
