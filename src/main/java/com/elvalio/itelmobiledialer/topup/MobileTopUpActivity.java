package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.cache.UserSession;
import app.topup.IdLabel;
import app.topup.NotConnectedToast;
import app.topup.TopUpEngine;
import app.topup.TopUpErrorToast;
import app.topup.TopUpInnerErrorToast;
import app.topup.TopUpProtocol;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tops up another number over the top-up server's TCP protocol: log in, pick country, operator
 * and service, enter the number and amount, get the quote, then confirm it in
 * ConfirmTopUpActivity.
 */
public class MobileTopUpActivity extends DialerActivity {
    public TopUpEngine topUpHelper;
    public Handler handler = new Handler();
    public Spinner countrySpinner, operatorSpinner, serviceSpinner;
    public EditText mobileInput, amountInput;

    /**
     * Points the engine at the operator's top-up server (the app's server host, two ports above
     * its web port) and signs its session with the account's credentials.
     */
    public static TopUpEngine prepareEngine(Context context) {
        if (TopUpEngine.host.isEmpty()) {
            TopUpEngine.host = Uri.parse(DialerService.appTag).getHost();
        }
        if (TopUpEngine.port == 0) {
            TopUpEngine.port = Uri.parse(DialerService.appTag).getPort() + 2;
        }
        TopUpEngine.sessionId = UserSession.getUserName();
        TopUpEngine.secret = UserSession.getPassword();
        return TopUpEngine.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_top_up);
        ToolbarHelper.setupToolbar(this, getString(R.string.mobile_top_up), true);
        countrySpinner = findViewById(R.id.spCountry);
        operatorSpinner = findViewById(R.id.spOperator);
        serviceSpinner = findViewById(R.id.spService);
        mobileInput = findViewById(R.id.etMobile);
        amountInput = findViewById(R.id.etAmount);
        topUpHelper = prepareEngine(this);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int countryId = topUpHelper.countryInfo.countries.get(position).id;
                new Thread(() -> send(() -> TopUpProtocol.sendOperatorListRequest(topUpHelper.socket, countryId))).start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                serviceSpinner.setAdapter(labels(topUpHelper.operatorList.rows.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.bNext).setOnClickListener(v -> requestAmount());

        new Thread(() -> {
            topUpHelper.connect();
            if (topUpHelper.isConnected()) {
                TopUpProtocol.sendLoginRequest(topUpHelper.socket, TopUpEngine.sessionId);
            } else {
                handler.post(new NotConnectedToast(this));
            }
        }).start();
    }

    public final void requestAmount() {
        String mobile = mobileInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        if (topUpHelper.operatorList == null || mobile.isEmpty() || amount.isEmpty()) {
            return;
        }
        int operatorId = topUpHelper.operatorList.items.get(operatorSpinner.getSelectedItemPosition()).id;
        int serviceId = topUpHelper.operatorList.rows.get(operatorSpinner.getSelectedItemPosition())
                .get(serviceSpinner.getSelectedItemPosition()).id;
        new Thread(() -> send(() -> TopUpProtocol.sendAmountRequest(topUpHelper.socket, operatorId, serviceId, mobile, amount))).start();
    }

    /**
     * Runs a request on the engine's socket, or tells that the connection is gone.
     */
    public final void send(Runnable request) {
        if (!topUpHelper.isConnected()) {
            handler.post(new TopUpInnerErrorToast(this));
            return;
        }
        request.run();
    }

    public final ArrayAdapter<String> labels(List<IdLabel> items) {
        ArrayList<String> texts = new ArrayList<>();
        for (IdLabel item : items) {
            texts.add(item.text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public BroadcastReceiver topUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST".equals(action)) {
                countrySpinner.setAdapter(labels(topUpHelper.countryInfo.countries));
            } else if ("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST".equals(action)) {
                operatorSpinner.setAdapter(labels(topUpHelper.operatorList.items));
            } else if ("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT".equals(action)) {
                Intent confirm = new Intent(MobileTopUpActivity.this, ConfirmTopUpActivity.class);
                confirm.putExtra("mobile", mobileInput.getText().toString().trim());
                confirm.putExtra("country_index", countrySpinner.getSelectedItemPosition());
                confirm.putExtra("opeartor_index", operatorSpinner.getSelectedItemPosition());
                confirm.putExtra("service_index", serviceSpinner.getSelectedItemPosition());
                startActivityForResult(confirm, 1);
            } else if ("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED".equals(action)) {
                handler.post(new TopUpErrorToast(MobileTopUpActivity.this));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
        filter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
        registerReceiver(topUpReceiver, filter);
    }

    @Override
    public void onPause() {
        unregisterReceiver(topUpReceiver);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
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
}
