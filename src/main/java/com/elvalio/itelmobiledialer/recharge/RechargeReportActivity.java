package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.util.StringUtils;
import app.config.GuiConfig;
import app.config.SettingsMarker;
import app.recharge.RechargeClient;
import app.ui.DialerActivity;
import app.ui.LogUtil;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class RechargeReportActivity extends DialerActivity implements SettingsMarker {
    public RechargeAdapter adapter;
    /**
     * The endpoint is built once per instance from DialerService.appTag plus the history API path.
     */
    public String historyUrl = StringUtils.buildUrl(new StringBuilder(), DialerService.appTag, "/api/rechargeHistoryAPI.jsp?");
    public ArrayList<RechargeRecord> records = new ArrayList<>();
    public ListView listView;
    public TextView emptyView;

    public static void start(Context appCompatActivity) {
        StringUtils.openActivity(appCompatActivity, RechargeReportActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ToolbarHelper.setupToolbar(this, getString(R.string.recharge_report), true);

        listView = findViewById(R.id.lv);
        emptyView = findViewById(R.id.tvNOitem);
        // The adapter gets the same list object, not a copy, so loadHistory's clear and add calls
        // show up in the list after notifyDataSetChanged.
        adapter = new RechargeAdapter(records);

        listView.setAdapter(adapter);
        loadHistory();

    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter.activity is this activity, so this reads the shared list. The empty view's
        // visibility is set from whatever count exists at resume time; the callback corrects it
        // later when results arrive.
        if (adapter.activity.records.size() > 0)
            emptyView.setVisibility(View.GONE);
        else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The Amber GUI type gets its own layout, and every other type uses the base layout. Both
     * layouts are expected to contain R.id.lv and R.id.tvNOitem.
     */
    public int getLayoutResId() {
        if (GuiConfig.callGui == GuiType.Amber) {
            return R.layout.activity_recharge_report_amber;
        }
        return R.layout.activity_recharge_report_base;
    }

    public final void loadHistory() {
        // The list is cleared before the request so a reload never appends to stale rows.
        records.clear();
        RechargeClient rechargeClient = new RechargeClient(this);
        String userId = UserSession.getUserId();
        String userToken = UserSession.getUserToken();
        RechargeClient.RechargeCallback callback=new RechargeClient.RechargeCallback() {
            @Override
            public void onResult(String[] readDataStr, int statusCode) {

                LogUtil.log("recharge", "status code: "+statusCode);
                // A null response leaves the list empty and leaves the empty view as onResume set
                // it, without the no-data text.
                if (readDataStr != null) {
                    for (String readDataStr1 : readDataStr) {
                        LogUtil.log("recharge", readDataStr1);
                        // Each line is amount,timestamp[,type]. For example, "5,1000,Card" gives
                        // amount "5", timestamp 1000 and type "Card". "5,1000" gets the
                        // noAdditionInfo string as its type. Lines with any other field count are
                        // dropped. A non-numeric timestamp throws NumberFormatException from the
                        // record constructor.
                        final String[] strings = readDataStr1.split(",");
                        if (strings.length == 3) {
                            RechargeRecord record = new RechargeRecord(strings[0], strings[1], strings[2]);
                            records.add(record);
                        }else if (strings.length==2){
                            RechargeRecord record = new RechargeRecord(strings[0], strings[1], getString(R.string.noAdditionInfo));
                            records.add(record);
                        }
                    }
                    Collections.sort(records, new Comparator<RechargeRecord>() {
                        @Override
                        public int compare(RechargeRecord o1, RechargeRecord o2) {
                            // The arguments are reversed so that larger timestamps sort first.
                            // Records with timestamps 1000 and 2000 end up in the order 2000,
                            // 1000.
                            return Long.compare(o2.timestamp, o1.timestamp);
                        }
                    });
                    // The no-data text is set only here, so it appears only after a response in
                    // which no line parsed.
                    if(records.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getString(R.string.no_data));
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        };

        if (rechargeClient.isNetworkAvailable()) {
            // From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
            // alongside other AsyncTasks instead of waiting on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                rechargeClient.new RechargeHistoryTask(historyUrl, userId, userToken, 1, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                rechargeClient.new RechargeHistoryTask(historyUrl, userId, userToken, 1, callback).execute();
            }
        } else {
            // Without a network connection, no request is made and the list stays cleared.
            rechargeClient.showAlert(R.string.error_title_no_internet, R.string.alert_check_internet_connection);
        }
    }

    /**
     * Holds one parsed history line. The timestamp is read by Date as milliseconds.
     */
    class RechargeRecord {
        public String type = "";
        public String amount = "";
        public long timestamp = 0;

        /**
         * The parameter order is amount, date, type, matching the order of fields in a response
         * line.
         */
        public RechargeRecord(String amount, String date, String type) {
            this.type = type;
            this.timestamp = Long.parseLong(date);
            this.amount = amount;
        }

        /**
         * Formats with the device's default locale and time zone. Any timestamp of zero or below,
         * including an unparsed record's default of 0, shows "Not found" instead of a date.
         */
        public String formatDate() {
            SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
            String datedYYYYMMDD = dateformatYYYYMMDD.format(new Date(timestamp));
            if (timestamp <= 0) {
                datedYYYYMMDD = "Not found";
            }
            return datedYYYYMMDD;
        }
    }

    /**
     * Builds one row per record. getCount reads activity.records and getItem reads its own records
     * field, and both point to the same list.
     */
    private class RechargeAdapter extends BaseAdapter implements SettingsMarker {

        public ArrayList<RechargeRecord> records;
        public final RechargeReportActivity activity = RechargeReportActivity.this;

        public RechargeAdapter(ArrayList<RechargeRecord> records) {

            this.records = records;
        }

        @Override
        public int getCount() {
            return activity.records.size();
        }

        @Override
        public Object getItem(int location) {
            return records.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled convertView to fill.
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(activity);
                int layout;
                if (GuiConfig.callGui == GuiType.Amber) {
                    layout = R.layout.recharge_card_number_individual_amber;
                } else {
                    layout = R.layout.recharge_card_number_individual_base;
                }
                // The row is inflated with a null parent, so layout params from the row's root
                // element are not applied.
                convertView = vi.inflate(layout, null);
            }
            TextView rechargeType = (TextView) convertView.findViewById(R.id.rechargeType);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            TextView amount = (TextView) convertView.findViewById(R.id.amount);

            // With an empty type, the rechargeType view shows no type.
            if (!TextUtils.isEmpty(records.get(position).type)) {
                rechargeType.setText(records.get(position).type);
            } else {
                rechargeType.setText("");
            }
            date.setText(records.get(position).formatDate());

            amount.setText(records.get(position).amount);

            // The stripe is reapplied on every call, recycled rows included. In Amber mode, even
            // positions get brandGray and odd positions are transparent; other GUI types keep the
            // row's own background.
            if (GuiConfig.callGui == GuiType.Amber) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ChatUtils.resources.getColor(R.color.brandGray));
                } else {
                    convertView.setBackgroundColor(ChatUtils.resources.getColor(android.R.color.transparent));
                }
            }
            return convertView;
        }
    }
}
