package app.message;

public class PollVote extends ChatPayload {
    public String label;

    public int count;

    public long timestamp;
}
