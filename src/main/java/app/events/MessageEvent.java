/*
 * Event carrying a message body and a formatted string.
 */
package app.events;

public class MessageEvent extends BaseEvent {
	public String body;
	public String formatted;
	
	public MessageEvent(String body,String formatted,String stringExtra) {
		super();
		this.body=body;
		this.formatted=stringExtra;
	}
}
