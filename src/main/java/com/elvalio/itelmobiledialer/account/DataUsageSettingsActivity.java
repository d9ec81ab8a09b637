package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.material.R;

/**
 * Whether received media downloads by itself on Wi-Fi and on mobile data; without it a chat shows
 * the download-anyway button.
 */
public class DataUsageSettingsActivity extends DialerActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_rows);
        ToolbarHelper.setupToolbar(this, getString(R.string.dataUsageSettings), true);
        addSwitch(R.string.mediaOnWifi, "MEDIA_ON_WIFI_DATA");
        addSwitch(R.string.mediaOnMobileData, "MEDIA_ON_MOBILE_DATA");
    }

    public final void addSwitch(int label, String key) {
        SwitchCompat row = new SwitchCompat(this);
        row.setText(label);
        row.setChecked(AccountPreference.getBoolean(key));
        row.setOnCheckedChangeListener((view, checked) -> AccountPreference.putBoolean(key, checked));
        ((LinearLayout) findViewById(R.id.settingsRows)).addView(row);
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
