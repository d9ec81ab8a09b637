/*
 * Builds one shared, ordered list of the reactions offered in chat. Each entry pairs a drawable
 * with the numeric code that is sent in reaction messages and matched against stored reactions.
 * The picker shows them in this order, so codes 107 to 109 come first.
 */
package app.chat.reaction;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class ReactionCatalog {

    public static final ReactionCatalog INSTANCE = new ReactionCatalog();
    /**
     * Public and mutable; getReactions hands out this same list, so every caller sees the same
     * entries.
     */
    public List<ReactionType> reactions = new ArrayList<>();

    public ReactionCatalog() {

        reactions.add(new ReactionType(R.drawable.ic_reaction_like, 107));
        reactions.add(new ReactionType(R.drawable.ic_reaction_love, 108));
        reactions.add(new ReactionType(R.drawable.ic_reaction_dislike, 109));

        reactions.add(new ReactionType(R.drawable.ic_reaction_happy, 101));
        reactions.add(new ReactionType(R.drawable.ic_reaction_laughing, 102));
        reactions.add(new ReactionType(R.drawable.ic_reaction_faint, 103));
        reactions.add(new ReactionType(R.drawable.ic_reaction_sad, 104));
        reactions.add(new ReactionType(R.drawable.ic_reaction_scared, 105));
        reactions.add(new ReactionType(R.drawable.ic_reaction_tired, 106));
    }

    public static ReactionCatalog getInstance() {
        return INSTANCE;
    }

    public List<ReactionType> getReactions() {
        return reactions;
    }
}
