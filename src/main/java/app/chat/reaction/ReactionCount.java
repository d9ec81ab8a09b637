/*
 * Adds a tally to a reaction type; ReactionViewAdapter shows only nonzero tallies.
 */
package app.chat.reaction;

public class ReactionCount extends ReactionType {

    public int count = 0;

    public ReactionCount(int resId, int code) {
        super(resId, code);
    }
}
