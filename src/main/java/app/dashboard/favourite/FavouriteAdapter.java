package app.dashboard.favourite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {
    public List<Contact> items;
    public Context context;

    /**
     * The context comes from the host activity, which may be null if the fragment is not attached.
     */
    public FavouriteAdapter(Activity activity){
        this.context = activity;
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_dashboard_shortcut_item,
                parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position) {
        Contact item = items.get(position);

        // Contacts with no name fall back to their number, for both the label and the avatar
        // placeholder.
        String displayName = item.name;
        if (displayName == null) {
            displayName = item.number;
        }
        holder.nameView.setText(displayName);

        String imgPath = DialerUtils.getLocalImagePath(item.number);
        ImageUtil.loadProfileImage((Activity) context, imgPath, holder.logoView, displayName);

        // Tapping a favourite places an audio call to its number.
        holder.itemView.setOnClickListener(v -> {
            DialerUtils.startAudioCall((Activity) context, item.number);
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first list arrives.
        return items == null ? 0 : items.size();
    }

    class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView logoView;

        public FavouriteViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            logoView = itemView.findViewById(R.id.ivProfileImage);
        }
    }
}
