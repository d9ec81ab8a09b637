package chat.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.ui.HighlightHelper;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.material.R;

/**
 * The conversation list: one row per chat with its last message, time, unread count and delivery
 * mark. A tap opens the chat, a long press offers to delete it.
 */
public class ChatListAdapter extends PagedListAdapter<ChatListItem, ChatListAdapter.ChatListViewHolder> {
    public Context context;
    public boolean groupRows;
    public String searchQuery;

    public static final DiffUtil.ItemCallback<ChatListItem> DIFF = new DiffUtil.ItemCallback<ChatListItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatListItem a, @NonNull ChatListItem b) {
            return TextUtils.equals(a.numberOrGroupId, b.numberOrGroupId) && a.encrypted == b.encrypted;
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatListItem a, @NonNull ChatListItem b) {
            return !b.getForceUpdate() && TextUtils.equals(a.callerId, b.callerId) && TextUtils.equals(a.name, b.name)
                    && a.lastMessageStatus == b.lastMessageStatus && TextUtils.equals(a.unseenMessageCount, b.unseenMessageCount)
                    && TextUtils.equals(a.lastMessage, b.lastMessage) && a.typing == b.typing;
        }
    };

    public ChatListAdapter(Context context, boolean groupRows) {
        super(DIFF);
        this.context = context;
        this.groupRows = groupRows;
    }

    @NonNull
    @Override
    public ChatListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatListViewHolder holder, int position) {
        ChatListItem item = getItem(position);
        if (item == null) return;
        holder.name.setText(TextUtils.isEmpty(searchQuery) ? item.name : HighlightHelper.highlight(item.name, searchQuery));
        holder.lastMessage.setText(item.getLastMessage());
        holder.date.setText(item.date);
        holder.unseenCount.setText(item.getUnseenMessageCount());
        holder.unseenCount.setVisibility(item.counterVisibility);
        holder.status.setImageResource(item.getLastMessageStatus());
        holder.status.setVisibility(item.lastMessageStatusVisibility);
        holder.secretIcon.setVisibility(item.secretChatIconVisibility);
        ImageUtil.loadContactImage(item.imageUrl, holder.image, item.name);
        holder.itemView.setOnClickListener(v -> ChatWindowActivity.start(v.getContext(), item.isGroup ? null : item.numberOrGroupId,
                item.isGroup ? item.numberOrGroupId : null, false, false, item.encrypted, null));
        holder.itemView.setOnLongClickListener(v -> {
            ChatUtils.confirmDeleteChat(v.getContext(), item.numberOrGroupId, item.isGroup, false);
            return true;
        });
    }

    public static class ChatListViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, status, secretIcon;
        public TextView name, lastMessage, date, unseenCount;

        public ChatListViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivChatImage);
            name = itemView.findViewById(R.id.tvChatName);
            lastMessage = itemView.findViewById(R.id.tvLastMessage);
            date = itemView.findViewById(R.id.tvChatDate);
            unseenCount = itemView.findViewById(R.id.tvUnseenCount);
            status = itemView.findViewById(R.id.ivLastMessageStatus);
            secretIcon = itemView.findViewById(R.id.ivSecretChat);
        }
    }
}
