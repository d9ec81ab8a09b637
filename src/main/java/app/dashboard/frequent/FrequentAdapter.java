package app.dashboard.frequent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;
import app.download.files.MediaFileManager;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.io.File;
import java.util.List;

/**
 * Rows are either group chats (groupId set) or one-to-one chats keyed by number.
 */
public class FrequentAdapter extends RecyclerView.Adapter<FrequentAdapter.FrequentViewHolder> {
    public List<FrequentEntry> items;
    public Context context;

    @NonNull
    @Override
    public FrequentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent here and later cast to Activity, so the list must
        // be hosted in an Activity.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.single_dashboard_shortcut_item,
                parent, false);
        return new FrequentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrequentViewHolder holder, int position) {
        FrequentEntry item = items.get(position);
        holder.itemView.setTag(item);
        if (item.groupId != null) {

            // A group name may carry an image file name after the "_:::*:::_" separator, for
            // example "Team_:::*:::_pic.jpg" shows "Team" with pic.jpg from the received
            // directory.
            if(item.groupName != null && item.groupName.contains("_:::*:::_")){

                // split takes a regex, so the asterisk is escaped; a name with more than one
                // separator gives more than two parts and falls to the plain-name branch.
                String[] info = item.groupName.split("_:::\\*:::_");
                if (info.length == 2 && !TextUtils.isEmpty(info[1]))
                {
                    String path = info[1];

                    // The literal text "null" is treated the same as an absent path.
                    if (path != null && !"null".equals(path) && !"".equals(path))
                    {
                        if (!TextUtils.isEmpty(path))
                        {
                            File imgFile = new File(MediaFileManager.getReceivedDirectory(), path);
                            // A file that is missing or not a valid image falls back to the
                            // default avatar for the name.
                            if (MediaFileManager.isValidImageFile(imgFile))
                            {
                                ImageUtil.loadProfileImage((Activity) context, imgFile.getAbsolutePath(), holder.logoView, info[0]);
                                holder.nameView.setText(info[0]);
                            }
                            else
                            {
                                ImageUtil.loadProfileImage((Activity) context, null, holder.logoView, info[0]);
                                holder.nameView.setText(info[0]);
                            }
                        }
                        else
                        {
                            ImageUtil.loadProfileImage((Activity) context, null, holder.logoView, info[0]);
                            holder.nameView.setText(info[0]);
                        }
                    }
                    else
                    {
                        ImageUtil.loadProfileImage((Activity) context, null, holder.logoView, info[0]);
                        holder.nameView.setText(info[0]);
                    }
                }
                else
                {
                    ImageUtil.loadProfileImage((Activity) context, null, holder.logoView, item.groupName);
                    holder.nameView.setText(item.groupName);
                }

            }
            else
            {
                ImageUtil.loadProfileImage((Activity) context, null, holder.logoView, item.groupName);
                holder.nameView.setText(item.groupName);
            }
        } else {
            // The contact name lookup hits the database, so it runs off the main thread and the
            // views are updated back on it.
            ChatUtils.runInBackground(() -> {
                String displayName = AppDatabase.getInstance().contactDao().getNameByNumber(item.number);
                // Contacts without a saved name show their number.
                if (displayName == null) {
                    displayName = item.number;
                }

                final String finalDisplayName = displayName;
                // The holder may have been recycled for another row by the time this runs; the
                // result is then dropped.
                MainThreadPoster.getInstance().post(() -> {
                    if (holder.itemView.getTag() != item) {
                        return;
                    }
                    holder.nameView.setText(finalDisplayName);
                    String imgPath = DialerUtils.getLocalImagePath(item.number);
                    ImageUtil.loadProfileImage((Activity) context, imgPath, holder.logoView, finalDisplayName);
                });
            });
        }

        // Any count above zero shows the marker; both branches are set because holders are reused.
        if(item.notification>0) {
            holder.notificationView.setVisibility(View.VISIBLE);
        }else{
            holder.notificationView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatWindowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A unique action per click keeps each intent distinct, so its extras are delivered
            // rather than merged with an earlier one.
            intent.setAction (Long.toString (System.currentTimeMillis ()));

            intent.putExtra("KEY_NUMBER", item.number);
            intent.putExtra("KEY_GROUP_ID", item.groupId);
            // These chats are always opened as not encrypted.
            intent.putExtra("KEY_IS_ENCRYPTED", 0);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first list is delivered.
        return items == null ? 0 : items.size();
    }

    class FrequentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView notificationView;
        public ImageView logoView;

        public FrequentViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            logoView = itemView.findViewById(R.id.ivProfileImage);
            notificationView = itemView.findViewById(R.id.ivNotification);
        }
    }
}
