package app.poll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.vcard.MessageSender;
import app.message.PollVote;
import app.cache.UserSession;
import app.dialer.material.databinding.PollVoteOptionSingleItemViewBinding;

import com.elvalio.material.R;

import java.util.List;

import org.json.JSONException;

/**
 * RecyclerView adapter that shows poll options, each as a label, a state icon and a progress bar
 * reached through data binding. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills it from the option at that position. Tapping the icon builds a PollVote
 * with the session user id and the current time, serializes it with ChatUtils, and sends it under
 * the option's poll id through MessageSender. The list is kept by reference, so callers must
 * notify the adapter after changing it.
 */
public class PollOptionAdapter extends RecyclerView.Adapter<PollOptionAdapter.ViewHolder>  {

    public List<PollOption> options;

    public PollOptionAdapter(List<PollOption> options){
        this.options = options;
    }

    @Override
    public void onBindViewHolder(@NonNull PollOptionAdapter.ViewHolder holder, int position) {
        PollOption option = options.get(position);
        // A null entry clears the row's text, icon and listener, invalidates the binding and
        // returns.
        if(option == null){
            holder.binding.label.setText("");
            holder.binding.icon.setImageDrawable(null);
            holder.binding.icon.setOnClickListener(null);
            holder.binding.invalidateAll();
            return;
        }
        holder.binding.label.setText(option.text);
        // Icon choice: an enabled, unselected option gets a blank circle; a selected option gets a
        // check, whatever enabled says; an option that is neither gets a greyed circle.
        if(option.enabled && !option.selected)
        {
            holder.binding.icon.setVisibility(View.VISIBLE);
            holder.binding.icon.setImageResource(R.drawable.ic_blank_circle);
        }else if(option.selected){
            holder.binding.icon.setVisibility(View.VISIBLE);
            holder.binding.icon.setImageResource(R.drawable.ic_check_selected);

        }else{
            holder.binding.icon.setVisibility(View.VISIBLE);
            holder.binding.icon.setImageResource(R.drawable.ic_blank_circle_disable);
        }
        // ProgressBar clamps the value into its range, so an out-of-range progress shows as empty
        // or full.
        holder.binding.progressBar.setProgress(option.progress);
        // An option the user may still vote for sends its id; the user's own choice sends -1,
        // which withdraws the vote; any other option takes no tap.
        holder.binding.icon.setOnClickListener(null);
        // The listener is cleared just before this because holders are recycled; without that, a
        // row that takes no tap would keep the handler of the option it showed before.
        if(option.enabled)
        holder.binding.icon.setOnClickListener(v -> {
            try {
                PollVote vote = new PollVote();
                vote.userId = UserSession.getUserId();
                vote.timestamp = System.currentTimeMillis();
                // optionId is sent as the vote's option index, so both sides must number options
                // the same way.
                vote.optionIndex = option.optionId;
                String message = ChatUtils.serializePollVote(vote);
                MessageSender.getInstance().sendPollVote(message, option.pollId);
            } catch (JSONException e) {
                // When serialization fails, the error is only printed: no vote is sent and the
                // user is not told.
                e.printStackTrace();
            }
        });
        else if(option.noneOption)
        holder.binding.icon.setOnClickListener(v -> {
            try {
                PollVote vote = new PollVote();
                vote.userId = UserSession.getUserId();
                vote.timestamp = System.currentTimeMillis();
                // -1 names no option: the poll counts no vote of this user and offers the options
                // again.
                vote.optionIndex = -1;
                String message = ChatUtils.serializePollVote(vote);
                MessageSender.getInstance().sendPollVote(message, option.pollId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @NonNull
    @Override
    public PollOptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        PollVoteOptionSingleItemViewBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.poll_vote_option_single_item_view,
                        parent,false);
        return new PollOptionAdapter.ViewHolder(binding);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public PollVoteOptionSingleItemViewBinding binding;

        public ViewHolder(PollVoteOptionSingleItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}
