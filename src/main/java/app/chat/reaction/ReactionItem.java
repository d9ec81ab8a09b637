/*
 * Copies a catalog reaction's drawable and code, adding a selected flag.
 */
package app.chat.reaction;

public class ReactionItem  extends ReactionType{

    public boolean selected = false;

    public ReactionItem(ReactionType rt, boolean selected) {
        super(rt.resId, rt.code);

        this.selected = selected;
    }
}
