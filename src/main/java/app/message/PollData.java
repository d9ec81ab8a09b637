/*
 * Holds a poll's title, its option texts and the votes cast.
 */
package app.message;

import java.util.List;

public class PollData extends ChatPayload {
    public String title;

    public List<String> options;

    public List<PollVote> votes;
}
