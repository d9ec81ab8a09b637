package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.cache.Preferences;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * Picks a chat's background, or the one all chats share; the choice is kept as
 * "[chat]_chat_background", which the chat window reads, and 0 means none.
 */
public class ChatBackgroundSelectionActivity extends DialerActivity {

    public static final String KEY_PICK_FOR = "KEY_CHAT_BACKGROUND_PICK_FOR";
    public static final String ALL_CHATS = "ALL_CHAT_DEFAULT_BACKGROUND_KEY";

    public static final int[] backgrounds = {0, R.drawable.chat_background_light, R.drawable.chat_background_warm,
            R.drawable.chat_background_cool};
    public static final int[] backgroundNames = {R.string.noBackground, R.string.lightBackground,
            R.string.warmBackground, R.string.coolBackground};

    public String pickFor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.chatBackground), true);
        pickFor = getIntent().getStringExtra(KEY_PICK_FOR);
        if (pickFor == null) {
            pickFor = ALL_CHATS;
        }
        LinearLayout rows = findViewById(R.id.settingsRows);
        for (int i = 0; i < backgrounds.length; i++) {
            int background = backgrounds[i];
            TextView row = new TextView(this);
            row.setText(backgroundNames[i]);
            row.setTextSize(16);
            row.setPadding(24, 48, 24, 48);
            if (background != 0) {
                row.setBackgroundResource(background);
            }
            row.setOnClickListener(v -> select(background));
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rows.addView(new View(this), new LinearLayout.LayoutParams(1, 16));
        }
    }

    public void select(int background) {
        Preferences.putInt2(pickFor + "_chat_background", background);
        finish();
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
