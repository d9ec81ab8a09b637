package app.events;

public class MessageEvent extends BaseEvent {
	public String formatted;
	
	public MessageEvent(String body,String formatted,String stringExtra) {
		super();
		// formatted holds the third argument, stringExtra.
		this.formatted=stringExtra;
	}
}
