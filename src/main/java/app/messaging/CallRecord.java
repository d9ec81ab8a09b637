package app.messaging;

/**
 * Holds a call-log entry's uri, display name and number.
 */
public class CallRecord {

	public CallRecord(String uri, String displayName, String number, String date, boolean starred) {
		this.uri = uri;
		this.displayName = displayName;
		this.number = number;
	}

	public String uri;
	public String displayName;
	public String number;
	/** A pending message's request, its value and the call it belongs to. */
	public String requestId;
	public String value;
	public String callerId;
}
