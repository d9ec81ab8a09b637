package app.referral;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

import java.util.List;
import java.util.Locale;

/**
 * Rows of referred friends with what each earned, under a date header per day.
 */
public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ItemHolder> {
    public final List<ReferralItem> items;

    public ReferralAdapter(List<ReferralItem> items) {
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.referral_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ReferralItem item = items.get(position);
        holder.date.setText(item.label);
        holder.date.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        holder.name.setText(item.name);
        holder.amount.setText(String.format(Locale.ENGLISH, "%.2f", item.amount));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView date;
        public final TextView name;
        public final TextView amount;

        public ItemHolder(View view) {
            super(view);
            date = view.findViewById(R.id.tvDate);
            name = view.findViewById(R.id.tvName);
            amount = view.findViewById(R.id.tvAmount);
        }
    }
}
