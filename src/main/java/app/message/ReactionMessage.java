package app.message;

public class ReactionMessage extends ChatPayload {
    public ReactionMessage(String label, int count, long timestamp) {
        this.label = label;
        this.count = count;
        this.timestamp = timestamp;
    }

    public String label;

    public int count;

    public long timestamp;
}
