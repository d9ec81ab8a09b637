package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.topup.ConnectionClosedToast;
import app.topup.DateGroupedCursorAdapter;
import app.topup.TopUpEngine;
import app.topup.TopUpProtocol;
import app.topup.TopUpStatus;
import app.topup.UpdateFailedToast;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.util.ArrayList;

/**
 * The log of top-ups made from this device, grouped by day, newest first. Opening it asks the
 * top-up server for the current status of the logged top-ups; "new" starts MobileTopUpActivity.
 */
public class TopUpLogReportActivity extends DialerActivity {
    public ListView listView;
    public TextView emptyView;
    public Handler handler = new Handler();
    public TopUpEngine topUpHelper;
    public ArrayList<String> topUpIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_log);
        ToolbarHelper.setupToolbar(this, getString(R.string.mobile_top_up), true);
        listView = findViewById(R.id.lv);
        emptyView = findViewById(R.id.tvNOitem);
        findViewById(R.id.bNewTopUp).setOnClickListener(v -> startActivity(new Intent(this, MobileTopUpActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
        registerReceiver(statusReceiver, filter);
        loadLog(true);
    }

    @Override
    public void onPause() {
        unregisterReceiver(statusReceiver);
        super.onPause();
    }

    /**
     * Reads the log off the main thread; with checkStatus it then asks the server about the
     * top-ups listed.
     */
    public final void loadLog(boolean checkStatus) {
        new Thread(() -> {
            Cursor cursor = AppDatabase.getInstance().query("SELECT * FROM topuplog ORDER BY date DESC", null);
            ArrayList<String> ids = new ArrayList<>();
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndex("topupid")));
            }
            runOnUiThread(() -> {
                topUpIds = ids;
                emptyView.setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setAdapter(new TopUpLogAdapter(cursor));
            });
            if (checkStatus && !ids.isEmpty()) {
                topUpHelper = MobileTopUpActivity.prepareEngine(this);
                topUpHelper.connect();
                if (topUpHelper.isConnected()) {
                    TopUpProtocol.sendLoginRequest(topUpHelper.socket, TopUpEngine.sessionId);
                } else {
                    handler.post(new ConnectionClosedToast(this));
                }
            }
        }).start();
    }

    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST".equals(intent.getAction())) {
                ArrayList<String> ids = topUpIds;
                new Thread(() -> TopUpProtocol.sendCheckStatusRequest(topUpHelper.socket, ids)).start();
            } else {
                ArrayList<TopUpStatus> statusList = topUpHelper.statusList;
                new Thread(() -> {
                    try {
                        for (TopUpStatus status : statusList) {
                            AppDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL(
                                    "UPDATE topuplog SET status = ? WHERE topupid = ?",
                                    new Object[]{Integer.parseInt(status.statusId), Integer.parseInt(status.topUpId)});
                        }
                        loadLog(false);
                    } catch (Exception e) {
                        handler.post(new UpdateFailedToast(TopUpLogReportActivity.this));
                    }
                }).start();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A day header above each day's top-ups: number, amount and status.
     */
    public class TopUpLogAdapter extends DateGroupedCursorAdapter {
        public TopUpLogAdapter(Cursor cursor) {
            super(cursor, "date");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(TopUpLogReportActivity.this);
            if (isHeader.get(position)) {
                View view = inflater.inflate(R.layout.top_up_log_header, parent, false);
                ((TextView) view.findViewById(R.id.tvDate)).setText(headerLabels.get(position));
                return view;
            }
            getItem(position);
            View view = inflater.inflate(R.layout.top_up_log_item, parent, false);
            ((TextView) view.findViewById(R.id.tvNumber)).setText(cursor.getString(cursor.getColumnIndex("number")));
            ((TextView) view.findViewById(R.id.tvAmount)).setText(cursor.getString(cursor.getColumnIndex("amount")));
            ((TextView) view.findViewById(R.id.tvStatus)).setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("status"))));
            return view;
        }
    }
}
