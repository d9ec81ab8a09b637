/*
 * Fills the reaction picker's list: each row shows a reaction's drawable, plus a second image as a
 * marker when the current user already chose it. Tapping a row wraps a ReactionMessage in a JSON
 * envelope and sends it through MessageSender to the chat's destination. It then dismisses the
 * dialog that owns the list.
 */
package app.chat.reaction;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DualImageBinding;
import app.cache.UserSession;
import app.chat.ChatMessage;
import app.message.ReactionMessage;
import app.vcard.MessageSender;

import com.google.gson.Gson;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactionInputAdapter extends RecyclerView.Adapter<ReactionInputAdapter.ReactionInputViewHolder> {
    public List<ReactionItem> items = new ArrayList<>();
    public Dialog dialog;
    public ChatMessage chatSession;

    public ReactionInputAdapter(List<ReactionItem> items, Dialog dialog, ChatMessage chatSession) {
        this.items = items;
        this.dialog = dialog;
        this.chatSession = chatSession;
    }

    @Override
    public void onBindViewHolder(@NonNull ReactionInputViewHolder holder, final int position) {

        final ReactionItem item = items.get(position);
        if (item == null) {

            holder.binding.invalidateAll();
        } else {
            // Visibility is set in both branches because holders are recycled; a marker left
            // VISIBLE from an earlier position would otherwise show on the wrong reaction.
            if (item.selected) {
                holder.binding.secondImage.setVisibility(View.VISIBLE);
            } else {
                holder.binding.secondImage.setVisibility(View.GONE);
            }

            holder.binding.firstImage.setImageResource(item.resId);
            holder.binding.getRoot().setOnClickListener((View view) -> {

                // choosing an already selected reaction sends -1 to remove it
                int code = item.selected ? -1 :  item.code;
                // The message carries the current user id, the chosen code or -1, and the tap time
                // in milliseconds.
                ReactionMessage rm = new ReactionMessage(UserSession.getCurrentUserId(), code, System.currentTimeMillis());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content-type", "json");
                    jsonObject.put("message-type", "reaction-message");
                    // Gson serializes the message's fields, and the string is parsed back into a
                    // JSONObject so it nests as an object under message-data instead of as a
                    // quoted string.
                    String jsonStr = new Gson().toJson(rm);
                    jsonObject.put("message-data", new JSONObject(jsonStr));
                    String finalMessage = jsonObject.toString();
                    MessageSender.getInstance().sendMessage(finalMessage, chatSession.destination);
                } catch (JSONException e) {
                    e.printStackTrace();

                }


                dialog.dismiss();
            });


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ReactionInputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps this binding so onBindViewHolder can reach firstImage and secondImage
        // directly.
        DualImageBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_input_single_item, parent, false);
        return new ReactionInputViewHolder(binding);
    }

    public class ReactionInputViewHolder extends RecyclerView.ViewHolder {
        public DualImageBinding binding;

        public ReactionInputViewHolder(DualImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
