/*
 * Carries one reaction: who sent it, which reaction by index, and when it was made.
 */
package app.message;

public class ReactionMessage extends ChatPayload {
    public ReactionMessage(String sender, int reactionIndex, long reactionTime) {
        this.sender = sender;
        this.reactionIndex = reactionIndex;
        this.reactionTime = reactionTime;
    }

    public String sender;

    public int reactionIndex;

    public long reactionTime;
}
