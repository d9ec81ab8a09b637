/*
 * Shows the burn-time choices from a string array as a single-choice list in which each row has a
 * label and a check box. The selected position lives in the adapter. A click on either view of a
 * row updates it, redraws every row so that only that row is checked, and then reports the index
 * to an optional listener.
 */
package app.meltetra;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;

import cn.refactor.library.SmoothCheckBox;

import com.elvalio.material.R;

public class BurnTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String[] items;
    public LayoutInflater inflater;
    /**
     * Starts at 0, so the first entry shows as checked until the user picks another.
     */
    public int selectedIndex;
    public OnItemSelectedListener listener;

    public BurnTimeAdapter(Context context) {
        items = ChatUtils.resources.getStringArray(R.array.burn_time_display_data);
        // The context must be an Activity, otherwise this cast throws.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public class BurnTimeViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final SmoothCheckBox checkBox;

        public BurnTimeViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.burn_timer_text);
            checkBox = itemView.findViewById(R.id.burn_timer_checkbox);

            View.OnClickListener listener = v -> {
                // The position comes from the tag set in onBindViewHolder, which is refreshed on
                // every bind, so a recycled holder reports the position it now shows.
                selectedIndex = (int) label.getTag();
                // A full refresh is needed because the row that was checked before must be
                // unchecked as well.
                notifyDataSetChanged();

                if (BurnTimeAdapter.this.listener != null) {
                    BurnTimeAdapter.this.listener.onItemSelected(selectedIndex);
                }
            };

            label.setOnClickListener(listener);
            checkBox.setOnClickListener(listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.burn_timer_data_row, viewGroup, false);
        return new BurnTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BurnTimeViewHolder) {
            BurnTimeViewHolder holder = (BurnTimeViewHolder) viewHolder;

            holder.label.setText(items[position]);
            holder.label.setTag(position);
            holder.checkBox.setChecked(position == selectedIndex, false);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
