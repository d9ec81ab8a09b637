package com.elvalio.itelmobiledialer.did;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.did.settings.DidOperationListener;
import app.did.settings.DidOperationTask;
import app.did.settings.DidSettingsFragment;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

import java.util.ArrayList;

/**
 * The account's virtual numbers. Started with a "did" extra, it shows that number's settings
 * (DidSettingsFragment) instead, and answers RESULT_OK once the number is unsubscribed.
 */
public class DIDNumbersActivity extends DialerActivity implements DidOperationListener {
    public ArrayList<DID> didNumbers = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DID did = (DID) getIntent().getSerializableExtra("did");
        if (did != null) {
            setContentView(R.layout.activity_did_settings);
            ToolbarHelper.setupToolbar(this, did.getDidNumber(), true);
            DidSettingsFragment fragment = new DidSettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            return;
        }
        setContentView(R.layout.activity_did_numbers);
        ToolbarHelper.setupToolbar(this, getString(R.string.did_numbers), true);
        ListView listView = findViewById(R.id.lv);
        emptyView = findViewById(R.id.tvNOitem);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, DIDNumbersActivity.class);
            intent.putExtra("did", didNumbers.get(position));
            startActivityForResult(intent, 1);
        });
        loadNumbers();
    }

    public final void loadNumbers() {
        new DidOperationTask(2, 1, null, this, this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadNumbers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDidListLoaded(ArrayList<DID> numbers) {
        runOnUiThread(() -> {
            didNumbers.clear();
            adapter.clear();
            if (numbers != null) {
                didNumbers.addAll(numbers);
                for (DID did : numbers) {
                    adapter.add(did.getDidNumber());
                }
            }
            emptyView.setVisibility(didNumbers.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onNamedCodesLoaded(String[] names, int[] codes) {
    }

    @Override
    public void onNamedValuesLoaded(String[] names, String[] values) {
    }

    @Override
    public void onNamedValuesUpdated(String[] names, String[] values) {
    }

    @Override
    public void onDidLoaded(DID did) {
    }

    @Override
    public void onForwardingNumberSet(String s) {
    }

    @Override
    public void onDidRemoved(DID did) {
    }
}
