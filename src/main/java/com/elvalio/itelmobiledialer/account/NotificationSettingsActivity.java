package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.cache.Preferences;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * Turns the app's notifications on or off; the notification helper reads the same preference.
 */
public class NotificationSettingsActivity extends DialerActivity {

    public static final String KEY_SHOW_NOTIFICATION = "SHOW_NOTIFICATION";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.notificationSettings), true);
        SwitchCompat showNotifications = new SwitchCompat(this);
        showNotifications.setText(R.string.showNotifications);
        showNotifications.setChecked(Preferences.getBoolean(KEY_SHOW_NOTIFICATION, true));
        showNotifications.setOnCheckedChangeListener((view, checked) -> Preferences.putBoolean2(KEY_SHOW_NOTIFICATION, checked));
        ((LinearLayout) findViewById(R.id.settingsRows)).addView(showNotifications);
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
