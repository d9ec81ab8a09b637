/*
 * Shows frequently called numbers as a clickable list, and tapping a row starts an audio call to
 * that row's number. The fragment replaces items and calls notifyDataSetChanged. onBindViewHolder
 * tags each row view with its entity, looks up a contact name on a background thread, and posts
 * the name and profile image back to the main thread. The context captured when a holder is
 * created is cast to Activity for calling and image loading, so the list must be hosted in an
 * activity.
 */
package app.ui.dashboard.shortcut;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutHolder> {

    /**
     * Assigned directly by the owner; null is allowed and counts as an empty list in getItemCount.
     */
    public List<ShortcutEntity> items;
    public Context context;

    @NonNull
    @Override
    public ShortcutHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Kept for the click handler and image loading in onBindViewHolder, which both cast it to
        // Activity.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.single_dashboard_shortcut_item, viewGroup, false);
        return new ShortcutHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutHolder holder, int i) {
        ShortcutEntity item = items.get(i);
        // The tag is the identity the posted callback checks, so it must be set before the
        // background lookup starts.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(v -> {
            DialerUtils.startAudioCall((Activity) context, item.number);
        });
        // The name lookup runs off the main thread; by the time the post runs the holder may have
        // been rebound to another row, in which case the result is dropped.
        ChatUtils.runInBackground(() -> {
            String name = AppDatabase.getInstance().contactDao().getNameByNumber(item.number);
            // When no contact matches, the raw number becomes the display name, so the row still
            // has text and the image loader gets a non-null name.
            name = name == null ? item.number : name;
            String finalName = name;

            MainThreadPoster.getInstance().post(() -> {
                // This is a reference comparison: a recycled holder now bound to another row
                // carries a different entity object.
                if (holder.itemView.getTag() != item) {
                    return;
                }
                holder.nameView.setText(finalName);
                ImageUtil.loadProfileImage((Activity) context, DialerUtils.getLocalImagePath(item.number), holder.imageView, finalName);
            });
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ShortcutHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;

        public ShortcutHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            imageView = itemView.findViewById(R.id.ivProfileImage);
        }
    }
}
