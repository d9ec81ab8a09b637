package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.cache.Preferences;
import app.cache.UserSession;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.material.R;

/**
 * The user's account: name, number and balance, the way to the profile and the settings, and the
 * two phone-level choices: taking over international calls dialled on the phone, and starting the
 * app when the phone starts.
 */
public class AccountActivity extends DialerActivity {

    public LinearLayout rows;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.account), true);
        rows = findViewById(R.id.settingsRows);
        addText(UserSession.getUserName(), 20);
        addText(UserSession.getOwnNumber(), 16);
        addText(getString(R.string.balanceColon, UserSession.getBalance()), 16);
        addText(getString(R.string.editProfile), 16).setOnClickListener(v -> startActivity(new Intent(this, EditProfileActivity.class)));
        addText(getString(R.string.settings), 16).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        addSwitch(R.string.integrateWithDialer, "integratewithdialer");
        addSwitch(R.string.startOnBoot, "autostart");
    }

    public final TextView addText(String text, int size) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(size);
        row.setPadding(0, 24, 0, 24);
        rows.addView(row);
        return row;
    }

    public final void addSwitch(int label, String key) {
        SwitchCompat row = new SwitchCompat(this);
        row.setText(label);
        row.setChecked(Preferences.getBoolean(key, false));
        row.setOnCheckedChangeListener((view, checked) -> Preferences.putBoolean2(key, checked));
        rows.addView(row);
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
