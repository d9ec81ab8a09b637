/*
 * Shows one row per chat thread holding stored media or files, with the thread's name, an avatar
 * and its size text. Rows come from the public items list, which the caller fills. Tapping a row
 * opens ChatStorageDetailsActivity for that item.
 */
package app.chat.storage2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.AvatarTextBinding;
import app.download.files.MediaFileManager;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.chat.chatStorage.ChatStorageDetailsActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.StorageViewHolder> {
  public List<StorageItem> items = new ArrayList<>();

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull final StorageViewHolder holder, final int position) {

    final StorageViewHolder holderSP = holder;
    final StorageItem item = items.get(position);
    if (item == null) {

      holderSP.binding.invalidateAll();
    } else {

      holderSP.binding.title.setText(item.name);
      // Image threads resolve item.filePath against the received-media directory for the avatar;
      // other threads use the local image path for their thread id.
      if (item.isImage) {

        // A missing path, or the literal text "null", passes a null path and only the name to
        // ImageUtil.
        if (item.filePath == null || item.filePath.equals("null")) {
          ImageUtil.loadImage(null, holderSP.binding.avatar, item.name);
        } else {
          ImageUtil.loadImage(new File(MediaFileManager.getReceivedDirectory(), item.filePath).getPath(), holderSP.binding.avatar, item.name);
        }

      } else {
        ImageUtil.loadImage(DialerUtils.getLocalImagePath(item.threadId), holderSP.binding.avatar, item.name);
      }
      // sizeText is read at bind time and holds the total that StorageItem formatted in its
      // constructor.
      holderSP.binding.subtitle.setText(item.sizeText);
      // The listener captures this bind's item, so a recycled holder opens the item it currently
      // shows.
      holderSP.binding.getRoot().setOnClickListener(view -> ChatStorageDetailsActivity.start(holder.itemView.getContext(), item));
    }
  }

  @NonNull
  @Override
  public StorageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    AvatarTextBinding binding = DataBindingUtil
        .inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_storage_list_single_item, parent, false);
    return new StorageViewHolder(binding);
  }

  class StorageViewHolder extends RecyclerView.ViewHolder {
    public AvatarTextBinding binding;

    public StorageViewHolder(AvatarTextBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
