/*
 * Binds call log entries to RecyclerView rows, each showing the call's date and time, an icon for
 * its log type and its formatted duration. The list passed to the constructor is used directly, so
 * the row count and contents follow that list at each bind.
 */
package contact.details;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.storage.CallLog2;
import app.databinding.TitledIconBinding;
import app.util.DialerUtils;

import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.CallHistoryViewHolder> {
    public List<CallLog2> items;

    public CallHistoryAdapter(List<CallLog2> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CallHistoryViewHolder holder, int position) {
        // A new English-locale formatter is built on every bind. It renders the weekday name, then
        // day/month/year and 24-hour time with seconds.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EEE dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

        CallHistoryViewHolder callHistoryViewHolder = holder;
        CallLog2 item = items.get(position);
        // A null entry only invalidates the binding's expressions. The texts and icon set directly
        // below are left as they were on the recycled view.
        if (item == null) {
            callHistoryViewHolder.binding.invalidateAll();
        } else {
            callHistoryViewHolder.binding.titleText.setText(sdf.format(item.date));
            // Log types 0 to 3 map to the outgoing, incoming, missed and through icons. Any other
            // value keeps whatever icon the view already shows.
            switch (item.logType) {
                case 0:
                    callHistoryViewHolder.binding.icon.setImageResource(R.drawable.ic_calls_outgoing);
                    break;
                case 1:
                    callHistoryViewHolder.binding.icon.setImageResource(R.drawable.ic_calls_incoming);
                    break;
                case 2:
                    callHistoryViewHolder.binding.icon.setImageResource(R.drawable.ic_calls_missed);
                    break;
                case 3:
                    callHistoryViewHolder.binding.icon.setImageResource(R.drawable.ic_calls_through);
                    break;
                default:
                    break;
            }
            callHistoryViewHolder.binding.subtitleText.setText(DialerUtils.formatDuration(item.duration));
        }
    }

    @NonNull
    @Override
    public CallHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        TitledIconBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.amber_info_history_single_item, parent, false);
        CallHistoryViewHolder callHistoryViewHolder = new CallHistoryViewHolder(binding);
        return callHistoryViewHolder;
    }

    /**
     * Inner class holding the row's binding so onBindViewHolder can set the title, icon and
     * subtitle without looking up views.
     */
    public class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        public TitledIconBinding binding;

        public CallHistoryViewHolder(TitledIconBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }
    }
}
