package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * Chat settings: the background every chat shows unless it has its own.
 */
public class ChatSettingsActivity extends DialerActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.chatSettings), true);
        TextView background = new TextView(this);
        background.setText(R.string.chatBackground);
        background.setTextSize(16);
        background.setPadding(0, 24, 0, 24);
        background.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatBackgroundSelectionActivity.class);
            intent.putExtra(ChatBackgroundSelectionActivity.KEY_PICK_FOR, ChatBackgroundSelectionActivity.ALL_CHATS);
            startActivity(intent);
        });
        ((LinearLayout) findViewById(R.id.settingsRows)).addView(background);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
