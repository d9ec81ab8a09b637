package app.message;

import java.util.List;

public class PollData extends ChatPayload {
    public String name;

    public List<PollVote> items;

    public List<String> tags;
}
