/*
 * Binds paged forward targets, which are either contacts or groups, into rows of a RecyclerView.
 * Each row shows a title, a subtitle, an avatar and a selection tick. Tapping a row flips the
 * item's selected flag in place and reports the item to the listener. Binding also writes the
 * resolved display name back into the item.
 */
package app.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.download.files.MediaFileManager;
import app.util.DialerUtils;
import app.databinding.ContactItemBinding;

import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.io.File;

public class ForwardAdapter extends PagedListAdapter<ForwardItem, ForwardAdapter.ForwardViewHolder> {

    public Context context;

    /**
     * DiffUtil uses this to match old and new pages. Content counts as equal only when the group
     * id, phone number, name and selection flag all match.
     */
    public static DiffUtil.ItemCallback<ForwardItem> diffCallback = new DiffUtil.ItemCallback<ForwardItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull ForwardItem oldItem, @NonNull ForwardItem newItem) {
            return oldItem.groupId.equals(newItem.groupId)
                    && oldItem.phoneNumber.equals(newItem.phoneNumber)
                    && oldItem.name.equals(newItem.name)
                    && oldItem.selected == newItem.selected;
        }

        @Override
        public boolean areItemsTheSame(@NonNull ForwardItem oldItem, @NonNull ForwardItem newItem) {
            // Two items are the same entry only when both the group id and the phone number are
            // non-null and equal.
            return oldItem.groupId != null && oldItem.groupId.equals(newItem.groupId) && oldItem.phoneNumber != null && oldItem.phoneNumber.equals(newItem.phoneNumber);
        }
    };

    public ForwardItemListener listener;

    public ForwardAdapter(ForwardItemListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ForwardViewHolder holder, int position) {
        ForwardItem item = getItem(position);
        if (item != null) {
            // A null group id marks a contact row. Any other value marks a group row.
            if (item.groupId == null) {
                String nameStr = item.name;
                // With no stored name the phone number becomes the title and the subtitle is
                // cleared.
                if (nameStr == null) {
                    nameStr = item.phoneNumber;
                    holder.binding.subtitleText.setText("");
                }else {
                    holder.binding.subtitleText.setText(item.phoneNumber);
                }
                // Writing the shown name back means the listener and later diffs see the phone
                // number in place of a missing name.
                item.name = nameStr;
                holder.binding.titleText.setText(nameStr);
                String filepath = DialerUtils.getLocalImagePath(item.phoneNumber);
                // The avatar comes from a local image path derived from the phone number, and the
                // name is passed along with it.
                ImageUtil.loadProfileImage((Activity) context, filepath, holder.binding.avatar, nameStr);
            }else {
                // a group's name column holds the group name and its image file name joined by a separator
                String[] arr = item.name.split("_:::\\*:::_");
                // For example, "Team_:::*:::_pic.jpg" gives ["Team", "pic.jpg"]. "Team_:::*:::_"
                // gives only ["Team"], because split drops trailing empty parts, so it takes the
                // else branch.
                if (arr.length == 2 && !TextUtils.isEmpty(arr[1])) {
                    String fileName = arr[1];
                    // The literal text "null" is also treated as having no image file name.
                    if (fileName != null && !"null".equals(fileName) && !"".equals(fileName) && !TextUtils.isEmpty(fileName)) {
                        File file = new File(MediaFileManager.getReceivedDirectory(), fileName);
                        // The group image is only used if that file in the received directory
                        // passes the image check. Otherwise the avatar is loaded with a null path.
                        if (MediaFileManager.isValidImageFile(file)) {
                            ImageUtil.loadProfileImage((Activity) context, file.getAbsolutePath(), holder.binding.avatar, arr[0]);
                            holder.binding.titleText.setText(arr[0]);
                        }else {
                            ImageUtil.loadProfileImage((Activity) context, null, holder.binding.avatar, arr[0]);
                            holder.binding.titleText.setText(arr[0]);
                        }
                    }else {
                        ImageUtil.loadProfileImage((Activity) context, null, holder.binding.avatar, arr[0]);
                        holder.binding.titleText.setText(arr[0]);
                    }
                    // The group name is stored back into the item only when the name had both
                    // parts. For a one-part name, the item keeps its full text.
                    item.name = arr[0];
                }else {
                    ImageUtil.loadProfileImage((Activity) context, null, holder.binding.avatar, arr[0]);
                    holder.binding.titleText.setText(arr[0]);
                }

                holder.binding.subtitleText.setText(context.getString(R.string.group_chat));
            }

            if (!item.selected) {
                holder.binding.icon.setVisibility(View.GONE);
            }else {
                holder.binding.icon.setVisibility(View.VISIBLE);
            }

            // A click changes the bound item object directly and updates the tick without
            // rebinding. The flag is ignored by Room, so the selection lives only on this
            // in-memory instance.
            holder.binding.container.setOnClickListener(v -> {
                item.selected = !item.selected;
                if (!item.selected) {
                    holder.binding.icon.setVisibility(View.GONE);
                }else {
                    holder.binding.icon.setVisibility(View.VISIBLE);
                }

                listener.onItemSelected(item);
            });

        }else {
            // A null item is a paging placeholder that has not loaded yet. The row is only
            // redrawn, and no click handler is set.
            holder.binding.getRoot().invalidate();
        }
    }

    @NonNull
    @Override
    public ForwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is saved here and used in binding. It is cast to Activity there, so the
        // RecyclerView's context must be an Activity.
        context = parent.getContext();
        ContactItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.message_forward_single_item_view, parent, false);
        return new ForwardViewHolder(binding);
    }

    class ForwardViewHolder extends RecyclerView.ViewHolder {

        public ContactItemBinding binding;

        public ForwardViewHolder(@NonNull ContactItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
