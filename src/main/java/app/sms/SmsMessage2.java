/*
 * Holds one outgoing SMS record as public, mutable fields, and it is created only through the
 * nested builder. newBuilder returns an empty builder, chained setters fill it, and build copies
 * destination, text, status, timestamp, tag, extra and group id into a new message.
 */
package app.sms;

public class SmsMessage2 {
  public String destination;
  public String messageText;
  public short status = 0;
  public long timestamp;
  public String tag;
  public String groupId = "";
  public String extra;
  /**
   * Runs after the field initialisers, so it overwrites their defaults: a builder on which
   * setGroupId was never called yields a null groupId rather than the empty string, and an unset
   * status yields 0.
   */
  private SmsMessage2(SmsMessageBuilder builder) {
    this.destination = builder.destination;
    this.messageText = builder.messageText;
    this.status      = builder.status;
    this.timestamp   = builder.timestamp;
    this.tag         = builder.tag;
    this.extra       = builder.extra;
    this.groupId     = builder.groupId;
  }

  public static SmsMessageBuilder newBuilder() {
    return new SmsMessageBuilder();
  }

  public static final class SmsMessageBuilder {
    public String destination;
    public String messageText;
    public short status;
    public String recipientId;
    public long timestamp;
    public String tag;
    public String extra;
    public long retryCount;
    public long requestId;
    public String groupId;

    private SmsMessageBuilder() {
    }


    public SmsMessageBuilder setDestination(String destination) {
      this.destination = destination;
      return this;
    }
    public SmsMessageBuilder setMessageText(String messageText) {
      this.messageText = messageText;
      return this;
    }
    public SmsMessageBuilder setStatus(short status) {
      this.status = status;
      return this;
    }

    public SmsMessageBuilder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public SmsMessageBuilder setRequestId(long requestId) {
      this.requestId = requestId;
      return this;
    }

    public SmsMessageBuilder setTag(String tag) {
      this.tag = tag;
      return this;
    }



    public SmsMessageBuilder setGroupId(String groupId) {
      this.groupId = groupId;
      return this;
    }

    public SmsMessage2 build() {
      return new SmsMessage2(this);
    }
  }
}
