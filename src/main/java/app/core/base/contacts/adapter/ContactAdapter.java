package app.core.base.contacts.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subscribers from a cursor with number and name columns, to pick for a group; a tap adds a
 * number to selectedContacts (number to name) or takes it out. The numbers already in the group
 * are shown picked and stay so unless the user created the group.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Cursor cursor;
    public Activity activity;
    public List<String> members;
    public boolean isSmsChat;
    public boolean isGroupChatCreator;
    public LinkedHashMap<String, String> selectedContacts = new LinkedHashMap<>();

    public ContactAdapter(Cursor cursor, Activity activity, List<String> members, boolean isSmsChat, boolean isGroupChatCreator) {
        this.cursor = cursor;
        this.activity = activity;
        this.members = members;
        this.isSmsChat = isSmsChat;
        this.isGroupChatCreator = isGroupChatCreator;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.contact_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String shown = TextUtils.isEmpty(name) ? number : name;
        boolean member = members != null && members.contains(number);
        ((TextView) holder.itemView.findViewById(R.id.contactName)).setText(shown);
        ((TextView) holder.itemView.findViewById(R.id.contactNumber)).setText(number);
        ((TextView) holder.itemView.findViewById(R.id.contactInitial)).setText(shown.substring(0, 1).toUpperCase());
        holder.itemView.findViewById(R.id.contactSelected)
                .setVisibility(member || selectedContacts.containsKey(number) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (member && !isGroupChatCreator) {
                return;
            }
            if (selectedContacts.remove(number) == null) {
                selectedContacts.put(number, shown);
            }
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
