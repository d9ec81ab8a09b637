/*
 * Shows a confirmation screen for a mobile top-up chosen on an earlier screen. It reads the number
 * and the country, operator and service indices from the launching intent and looks up labels and
 * costs in the shared TopUpEngine. The current balance and the projected balance after the cost
 * are refreshed whenever a local balance broadcast arrives. The secondary button sends a top-up
 * request packet over the engine's socket on a background task, connecting first if needed. The
 * reply comes as a TOP_UP broadcast, received only while the activity is resumed; it shows the
 * status, stores a log row and finishes with RESULT_OK.
 */
package com.elvalio.itelmobiledialer.topup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.topup.PacketWriter;
import app.topup.TopUpEngine;
import app.topup.TopUpProtocol;
import app.ui.ToolbarHelper;
import app.ui.DialerActivity;
import app.data.dao.GenericDao;
import app.chat.storage.TopupLog;
import app.cache.UserSession;
import app.core.dialer.model.TopupRecord;
import app.databinding.ActionPanelBinding;
import app.util.StringUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.material.R;

import java.net.Socket;
import java.text.DecimalFormat;
import java.util.Date;

public class ConfirmTopUpActivity extends DialerActivity {

    public String mobileNumber = null;
    /**
     * The indices come from the intent and default to 0; they select entries in the engine's
     * country list, operator lists and per-operator service rows.
     */
    public int countryIndex = 0, operatorIndex = 0, serviceIndex = 0;
    /**
     * It is created in onCreate, which runs on the main thread, so posted work runs on the UI
     * thread; background code uses it for UI updates.
     */
    public Handler handler = null;
    public ActionPanelBinding binding;

    public TopUpEngine topUpHelper = null;
    /**
     * The pattern "#.00" always prints two fraction digits and no leading zero, so 7.25 prints as
     * "7.25", 0.75 as ".75" and -1.25 as "-1.25".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * These static accessors let the anonymous AsyncTask and the receivers read this instance's
     * state through an explicit activity reference.
     */
    public static TopUpEngine getTopUpHelper(ConfirmTopUpActivity activity) {
        return activity.topUpHelper;
    }

    public static String getMobileNumber(ConfirmTopUpActivity activity) {
        return activity.mobileNumber;
    }

    public static int getOperatorIndex(ConfirmTopUpActivity activity) {
        return activity.operatorIndex;
    }

    public static Handler getHandler(ConfirmTopUpActivity activity) {
        return activity.handler;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        ApplicationState.activityPaused();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        // The binding must exist before setupListeners and the label updates below, because all of
        // them write through it.
        binding = DataBindingUtil.setContentView(this, R.layout.mtu_confirm);

        ToolbarHelper.setupToolbar(ConfirmTopUpActivity.this, getString(R.string.confirm), true);

        mobileNumber = getIntent().getStringExtra("mobile");
        countryIndex = getIntent().getIntExtra("country_index", 0);
        operatorIndex = getIntent().getIntExtra("opeartor_index", 0);
        serviceIndex = getIntent().getIntExtra("service_index", 0);

        //----for balance receiver
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(balanceReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        // This call assigns topUpHelper, so it must run before the label lines below; they
        // dereference topUpHelper, which is still null until then.
        setupListeners();

        binding.sixthLabel.setText(mobileNumber);
        binding.firstLabel.setText(topUpHelper.amountResult.topUpAmount +" "+ topUpHelper.operatorList.title);
        binding.fifthLabel.setText(topUpHelper.countryInfo.countries.get(countryIndex).text);
        // The same operatorIndex selects the operator item here and its service row on the next
        // line, where serviceIndex picks one service. An index past a list's end throws
        // IndexOutOfBoundsException.
        binding.seventhLabel.setText(topUpHelper.operatorList.items.get(operatorIndex).text);
        binding.eighthLabel.setText(topUpHelper.operatorList.rows.get(operatorIndex).get(serviceIndex).text);
        binding.fourthLabel.setText(topUpHelper.amountResult.origCost+" "+ topUpHelper.amountResult.systemCurrency);
        // The stored session balance fills the label at once, and later values come only from
        // balanceReceiver.
        updateBalance(UserSession.getBalance());
        updateRemainingBalance();
    }

    @Override
    public void onResume() {
        ApplicationState.activityResumed();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
        // Registering here and unregistering in onPause means that a top-up reply that arrives
        // while the activity is paused is not handled by this screen.
        registerReceiver(topUpReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(topUpReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as consumed, but only Home finishes the activity.
        return true;
    }

    public void updateBalance(final String balance) {
        // The label text is set through the handler, but updateRemainingBalance runs on the
        // calling thread and reads UserSession.getBalance() again instead of the balance argument.
        handler.post(() -> binding.secondLabel.setText(balance+" "+topUpHelper.amountResult.systemCurrency));
         updateRemainingBalance();
    }

    @SuppressLint("StaticFieldLeak")
    public final void setupListeners() {
        // The engine is obtained from TopUpEngine.getInstance, so the state read below comes from
        // an object that other screens may also use.
        topUpHelper = TopUpEngine.getInstance(this);
        binding.primaryButton.setOnClickListener(view -> onBackPressed());

        binding.secondaryButton.setOnClickListener(view -> new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                // The dialog is shared through the static TopUpEngine.progressDialog so that
                // topUpReceiver can dismiss it when the reply arrives; any earlier dialog is
                // dismissed before it is replaced.
                TopUpEngine.progressDialog.dismiss();
                TopUpEngine.progressDialog = ProgressDialog.show(
                        ConfirmTopUpActivity.this, "", getString(R.string.please_wait));
                TopUpEngine.progressDialog.setCancelable(true);
            }

            @Override
            protected String doInBackground(String... nullableOptions) {
                // If the first check fails, the code connects once, and the second check below
                // decides whether a request is sent at all.
                if (!getTopUpHelper(ConfirmTopUpActivity.this).isConnected()) {
                    getTopUpHelper(ConfirmTopUpActivity.this).connect();
                }

                if (getTopUpHelper(ConfirmTopUpActivity.this).isConnected()) {
                    Socket socket = getTopUpHelper(ConfirmTopUpActivity.this).socket;
                    // This is the id of the same operator item whose text is shown in
                    // seventhLabel.
                    int operator = getTopUpHelper(ConfirmTopUpActivity.this)
                            .operatorList.items
                            .get(operatorIndex).id;
                    String mobile = getMobileNumber(ConfirmTopUpActivity.this);
                    String amount = getTopUpHelper(ConfirmTopUpActivity.this).amountResult.topUpAmount;

                    String username = TopUpEngine.sessionId;
                    // The credential field holds the MD5 of the country password, the session id
                    // and the secret joined in that order, and the session id doubles as the
                    // username field.
                    String randomString = getTopUpHelper(ConfirmTopUpActivity.this).countryInfo.password + TopUpEngine.sessionId + TopUpEngine.secret;
                    Log.v(TopUpProtocol.TAG, "sendDialerTopupRequest ");
                    // build the top-up request packet and write it to the server socket
                    PacketWriter packet = new PacketWriter(269);
                    packet.writeHeader();
                    packet.writeIntField(802, operator);
                    packet.writeStringField(773, mobile);
                    packet.writeStringField(774, amount);
                    packet.writeStringField(769, username);
                    packet.writeStringField(770, TopUpProtocol.md5(randomString));
                    try {
                        // If the write throws, the error is only logged and the dialog stays open
                        // until it is cancelled or a reply broadcast dismisses it.
                        socket.getOutputStream().write(PacketWriter.copyPacket(packet.buffer));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TopUpProtocol.TAG, "while writing socket closed!!");
                    }
                } else {
                    TopUpEngine.progressDialog.dismiss();
                    // A Toast needs a Looper thread, so it is posted through the main-thread
                    // handler instead of being shown from the background thread.
                    getHandler(ConfirmTopUpActivity.this)
                            .post(() -> Toast.makeText(ConfirmTopUpActivity.this, R.string.not_connected_to_server, Toast.LENGTH_LONG).show());
                }
                return null;
            }
        }.execute(""));
    }

    /*----------------------------------------Top Up topup_response-----------------------------------*/
    public BroadcastReceiver topUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is dismissed before the action check, so it closes for any broadcast this
            // receiver gets.
            TopUpEngine.progressDialog.dismiss();
            if ("com.elvalio.itelmobiledialer.topup.TOP_UP".equals(intent.getAction())) {
                Toast.makeText(ConfirmTopUpActivity.this,
                        ConfirmTopUpActivity.getTopUpHelper(ConfirmTopUpActivity.this).topUpStatus.statusMessage,
                        Toast.LENGTH_LONG).show();

                final TopupRecord topupLog = new TopupRecord();
                // Integer.parseInt throws NumberFormatException if topUpId or statusId is not a
                // decimal integer, and the reply is then not logged.
                topupLog.conversationId = Integer.parseInt(ConfirmTopUpActivity.getTopUpHelper(ConfirmTopUpActivity.this).topUpStatus.topUpId);
                topupLog.mobileNumber = ConfirmTopUpActivity.getMobileNumber(ConfirmTopUpActivity.this);
                topupLog.amount = ConfirmTopUpActivity.getTopUpHelper(ConfirmTopUpActivity.this).amountResult.topUpAmount;
                topupLog.status = Integer.parseInt(ConfirmTopUpActivity.getTopUpHelper(ConfirmTopUpActivity.this).topUpStatus.statusId);
                // The values are copied into topupLog first, and the lambda below captures that
                // record, which already holds the values read here.
                topupLog.creationTime = new Date().getTime();

                // The database insert is handed to StringUtils.runInBackground, while setResult
                // and finish below go on at once.
                StringUtils.runInBackground(() -> {
                    GenericDao genericDao = AppDatabase.getInstance().topUpDao();
                    TopupLog.TopupLogBuilder builder = new TopupLog.TopupLogBuilder();
                    builder.topupId = topupLog.conversationId;
                    builder.number = topupLog.mobileNumber;
                    builder.amount = topupLog.amount;
                    builder.status = topupLog.status;
                    builder.date = new Date(topupLog.creationTime);
                    genericDao.insert(new TopupLog(builder));
                });

                // RESULT_OK is set for every TOP_UP reply, whatever its statusId, so the caller
                // learns only that an answer came back.
                ConfirmTopUpActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };
    //----for Balance Broadcast Receiver-------start
    public BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no extras or without the balance key are ignored.
            Bundle b = intent.getExtras();
            if (b != null) {
                if (b.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                    updateBalance(b.getString("com.elvalio.itelmobiledialer.message.update_balance"));
                }
            }
        }
    };

    public final void updateRemainingBalance() {

        String myBalance = UserSession.getBalance();
        // The projected balance is the current balance minus origCost, the cost in the system
        // currency shown in fourthLabel, not topUpAmount.
        String balanceToAdd = topUpHelper.amountResult.origCost;

        // If either string is empty, thirdLabel is left unchanged; text that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(myBalance) && !TextUtils.isEmpty(balanceToAdd)) {
            double a = Double.parseDouble(myBalance);
            double b = Double.parseDouble(balanceToAdd);
            // For example, with a balance of "10.50" and a cost of "3.25", 7.25 is shown as "7.25"
            // followed by the currency; with a balance of "2" the result is "-1.25".
            double remainingBalance = a - b;
            myBalance = decimalFormat.format(remainingBalance);
            binding.thirdLabel.setText(myBalance+" "+topUpHelper.amountResult.systemCurrency);
        }
    }
}
