package app.core.dialer.model;

/**
 * One finished top-up as the server reported it, before it is written to the top-up log.
 */
public class TopupRecord {
    public int conversationId;
    public String mobileNumber;
    public String amount;
    public int status;
    public long creationTime;
}
