package com.elvalio.itelmobiledialer.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.settings.AccountPrivacyDataHook;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * Shows who the account's presence and profile are shared with: the account's name and the
 * subscribers the app knows, as the privacy data hook gives them.
 */
public class AccountPrivacyActivity extends DialerActivity {

    public AccountPrivacyDataHook dataHook;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_privacy);
        ToolbarHelper.setupToolbar(this, getString(R.string.accountPrivacy), true);
        dataHook = new AccountPrivacyDataHook(this);
        ((TextView) findViewById(R.id.tvPrivacyAccount)).setText(getString(R.string.sharedWith, dataHook.getUserName()));
        ((ListView) findViewById(R.id.lvPrivacyMembers)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dataHook.getSubscriberNumbers()));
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
