/*
 * Abstract base type that EventBus.dispatch accepts as its event payload.
 */
package app.events;

public abstract class BaseEvent {
}
