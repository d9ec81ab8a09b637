/*
 * Lists the reaction tallies for a message, one row per reaction showing its drawable and count.
 * The constructor keeps only entries with a nonzero count, so positions refer to the filtered
 * list, not the one passed in.
 */
package app.chat.reaction;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ImageTextBinding;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class ReactionViewAdapter extends RecyclerView.Adapter<ReactionViewAdapter.ReactionViewHolder> {
    /**
     * Starts empty and is filled only by the constructor's filter.
     */
    public List<ReactionCount> items = new ArrayList<>();

    public ReactionViewAdapter(List<ReactionCount> items) {
        // Only references are copied: later count changes on kept entries show on rebind, but an
        // entry that was zero here stays absent.
        for (final ReactionCount item : items) {
            if (item.count != 0) {
                this.items.add(item);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReactionViewHolder holder, final int position) {

        final ReactionViewHolder holderSP = holder;
        final ReactionCount item = items.get(position);
        if (item == null) {

            holderSP.binding.invalidateAll();
        } else {

            if (item.count == 0) {
                holderSP.binding.invalidateAll();
            } else {
                holderSP.binding.image.setImageResource(item.resId);
                // Concatenation turns the count into text, e.g. 3 becomes "3"; passing the int
                // itself would be read as a string resource id.
                holderSP.binding.label.setText(item.count + "");
            }
        }
    }

    @NonNull
    @Override
    public ReactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageTextBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_view_single_item, parent, false);
        return new ReactionViewHolder(binding);
    }

    public class ReactionViewHolder extends RecyclerView.ViewHolder {
        public ImageTextBinding binding;

        public ReactionViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


}
