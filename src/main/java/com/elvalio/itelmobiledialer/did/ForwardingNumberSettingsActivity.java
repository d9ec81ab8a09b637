package com.elvalio.itelmobiledialer.did;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

/**
 * Asks for the number a virtual number's calls go to, and hands it back as the result's data URI.
 */
public class ForwardingNumberSettingsActivity extends DialerActivity {
    public EditText numberInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding_number);
        ToolbarHelper.setupToolbar(this, getString(R.string.call_forwarding), true);
        numberInput = findViewById(R.id.etForwardingNumber);
        findViewById(R.id.bSave).setOnClickListener(v -> {
            String number = numberInput.getText().toString().trim();
            if (number.length() != 0) {
                setResult(RESULT_OK, new Intent().setData(Uri.parse(number)));
                finish();
            }
        });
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
