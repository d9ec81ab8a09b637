package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.storage2.StorageAdapter;
import app.chat.storage2.StorageLoadListener;
import app.chat.storage2.StorageLoader;
import app.chat.util.ChatUtils;
import app.ui.DialerActivity;

import com.elvalio.material.R;

/**
 * The storage chat files take, in total and per chat, largest first; a chat opens its files.
 */
public class ChatStorageListActivity extends DialerActivity implements StorageLoadListener {
    public StorageAdapter adapter;
    public TextView totalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_storage);
        setTitle(R.string.chat_storage);
        findViewById(R.id.btnDeleteFiles).setVisibility(View.GONE);
        totalView = findViewById(R.id.tvStorageTotal);
        RecyclerView list = findViewById(R.id.rvStorage);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StorageAdapter();
        list.setAdapter(adapter);
        StorageLoader.INSTANCE.listeners.add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StorageLoader.INSTANCE.reload();
    }

    @Override
    public void onDestroy() {
        StorageLoader.INSTANCE.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onLoaded() {
        adapter.items = StorageLoader.INSTANCE.items;
        adapter.notifyDataSetChanged();
        totalView.setText(ChatUtils.formatFileSize(StorageLoader.INSTANCE.totalSize));
    }
}
