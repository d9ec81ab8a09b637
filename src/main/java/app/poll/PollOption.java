/*
 * Holds one poll answer as the vote list shows it: its text, its id, the poll it belongs to, and a
 * progress value. Flags mark whether it can be voted on, whether it is selected, and whether it is
 * the entry whose tap sends -1. The constructor copies every field from a PollOptionBuilder.
 */
package app.poll;

public class PollOption {
    public String text;
    public int optionId;
    public boolean enabled;
    public boolean selected;
    public  String pollId;
    public  int progress;
    public boolean noneOption;

    public PollOption(PollOptionBuilder builder) {
        this.text = builder.text;
        this.optionId = builder.optionId;
        this.enabled = builder.enabled;
        this.selected = builder.selected;
        this.noneOption = builder.noneOption;
        this.pollId = builder.pollId;
        this.progress = builder.progress;
    }

    public final static class PollOptionBuilder{
        public String text;
        public int optionId;
        public boolean enabled;
        public boolean selected;
        public boolean noneOption;
        public  String pollId;
        public  int progress;
    }
}
