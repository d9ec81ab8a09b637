package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.storage2.FileRecord;
import app.chat.storage2.StorageItem;
import app.chat.storage2.StorageLoader;
import app.chat.util.ChatUtils;
import app.ui.DialerActivity;

import com.elvalio.material.R;

import java.io.File;

/**
 * The files of one chat with their sizes; they can be deleted from the device, which leaves the
 * messages.
 */
public class ChatStorageDetailsActivity extends DialerActivity {
    /** The chat shown; set by start. */
    public static StorageItem item;

    public static void start(Context context, StorageItem storageItem) {
        item = storageItem;
        context.startActivity(new Intent(context, ChatStorageDetailsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_storage);
        if (item == null) {
            finish();
            return;
        }
        setTitle(item.name);
        ((TextView) findViewById(R.id.tvStorageTotal)).setText(ChatUtils.formatFileSize(item.size));
        RecyclerView list = findViewById(R.id.rvStorage);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                FileRecord record = item.files.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(new File(record.filePath).getName());
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(ChatUtils.formatFileSize(record.size));
            }

            @Override
            public int getItemCount() {
                return item.files.size();
            }
        });
        findViewById(R.id.btnDeleteFiles).setOnClickListener(v -> {
            for (FileRecord record : item.files) {
                new File(record.filePath).delete();
            }
            StorageLoader.INSTANCE.reload();
            finish();
        });
    }
}
