/*
 * Shows the reaction picker as an untitled dialog placed at a given screen position. On creation
 * it copies each catalog reaction into a ReactionItem and marks the ones the current user already
 * gave on this chat message. It then hands the list to ReactionInputAdapter along with the dialog
 * itself, which the adapter dismisses after a tap.
 */
package app.chat.reaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.storage.Reaction;
import app.chat.ChatMessage;
import app.cache.UserSession;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class ReactionPickerDialog extends Dialog {

    public int posX = 0;
    public int posY = 0;
    public ChatMessage chatSession;

    public ReactionPickerDialog(@NonNull Context context, int x, int y, ChatMessage chatSession) {
        super(context);
        this.posX = x;
        this.posY = y;
        this.chatSession = chatSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.chat_reaction_common);

        final List<ReactionType> reactions = ReactionCatalog.getInstance().getReactions();

        List<ReactionItem> items = new ArrayList<>();

        // New items are built on each creation, so selected flags never reach the shared catalog
        // entries.
        for (final ReactionType reaction : reactions) {
            items.add(new ReactionItem(reaction, false));
        }
        // mark the reactions the current user has already given
        List<Reaction> prevReactions = chatSession.reactions;
        if(prevReactions != null) {
            for (final Reaction r : prevReactions) {
                if(r == null) {
                    continue;
                }
                // Only the current user's reactions count; a stored reactionIndex of 108 selects
                // the item with code 108, and tapping that item then sends -1.
                if(r.sender.equals(UserSession.getCurrentUserId())) {
                    for (final ReactionItem item : items) {
                        if(item.code == r.reactionIndex) {
                            item.selected = true;
                        }
                    }
                }
            }
        }

        ReactionInputAdapter adapter = new ReactionInputAdapter(items, this, chatSession);
        ((RecyclerView) findViewById(R.id.inputList))
                .setAdapter(adapter);


        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

        // The attributes object is changed in place; with TOP|LEFT gravity, x and y act as offsets
        // from the screen's top-left corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = posX;   //x position
        wmlp.y = posY;   //y position


    }


}
