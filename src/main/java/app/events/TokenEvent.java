/*
 * Event subclass that declares no fields of its own.
 */
package app.events;

public class TokenEvent extends BaseEvent {
	
	public TokenEvent(String roomID) {
		super();
	}
}
