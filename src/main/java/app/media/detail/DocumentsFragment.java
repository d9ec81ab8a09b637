package app.media.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessage;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;

import com.elvalio.material.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The documents shared in one chat (key_target, key_is_group), newest as the query gives them; a
 * tap opens one.
 */
public class DocumentsFragment extends Fragment {
    public List<Message2> documents = new ArrayList<>();
    public RecyclerView.Adapter<DocumentViewHolder> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_media_detail_link_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<DocumentViewHolder>() {
            @NonNull
            @Override
            public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
                Message2 document = documents.get(position);
                File file = document.filePath == null ? null : new File(document.filePath);
                holder.name.setText(file == null ? document.content : file.getName());
                holder.size.setText(file != null && file.exists() ? ChatUtils.formatFileSize(file.length()) : "");
                holder.itemView.setOnClickListener(v -> ChatUtils.runInBackground(() -> {
                    ChatMessage message = ChatMessage.fromMessage(document);
                    v.post(() -> ChatUtils.openFile(message));
                }));
            }

            @Override
            public int getItemCount() {
                return documents.size();
            }
        };
        recyclerView.setAdapter(adapter);
        if (getArguments() != null) {
            ViewModelProviders.of(this).get(MediaDetailViewModel.class)
                    .getDocumentsByTarget(getArguments().getBoolean("key_is_group"), getArguments().getString("key_target"))
                    .observe(getViewLifecycleOwner(), messages -> {
                        documents = messages;
                        adapter.notifyDataSetChanged();
                    });
        }
        return view;
    }

    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView name, size;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            size = itemView.findViewById(android.R.id.text2);
        }
    }
}
