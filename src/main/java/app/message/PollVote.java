/*
 * Records one user's vote as an option index with a timestamp.
 */
package app.message;

public class PollVote extends ChatPayload {
    public String userId;

    public int optionIndex;

    public long timestamp;
}
