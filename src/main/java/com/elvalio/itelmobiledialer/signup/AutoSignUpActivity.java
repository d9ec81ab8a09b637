/*
 * Runs an SMS-based sign-up screen. A tap checks the SIM and SIP start-up and has the user send a
 * sign-up SMS through the messaging app. After a delay it repeatedly broadcasts "signup" requests
 * to the dialer service until signupReceiver gets a reply: "sms_ack", "pin_received" (which starts
 * a "pinverification" loop), "success" (restart SIP, open profile update) or a failure. State is
 * shared through the handler, one `timer` that each task overwrites, and the flags smsSent,
 * smsAcknowledged, pinReceived and signedUp, which the receivers and timers read and clear.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.signup.SignUpMarker;
import app.cache.UserSession;
import app.databinding.ActionRowBinding;
import app.chat.util.ChatUtils;

import com.google.android.material.snackbar.Snackbar;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.material.R;

import java.util.Objects;

public class AutoSignUpActivity extends AppCompatActivity implements SignUpMarker {
    /**
     * Resolved once, when the class is initialised; sendSignUpSms puts the prefix before the
     * device id, and the number is used only when the STUN info lists no sign-up numbers.
     */
    public static final String smsPrefix = ChatUtils.getString2(R.string.autoSignUpSMSPrefix);
    public static final String smsReceiverNumber = ChatUtils.getString2(R.string.autoSignUpSMSReceiverNumber);

    public String phoneNumber;
    public boolean signedUp = false;
    public CountDownTimer timer;
    public boolean smsSent = false;
    public ActionRowBinding binding;
    /**
     * Counts taps that got past the SIM check; showMessageDialog closes the screen when it is
     * exactly 3.
     */
    public int attemptCount = 0;
    public Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auto_signup);
        // The SMS flag is forced on so the first tap offers the send-SMS dialog; signupReceiver is
        // also registered system-wide for SMS_RECEIVED, but its onReceive drops any action other
        // than the sign-up intent.
        UserSession.setSignUpInProgress(false);

        handler = new Handler();
        SignUpManager.sendSMSFromPhone = true;

        LocalBroadcastManager.getInstance(this).registerReceiver(signupReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
        registerReceiver(signupReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        IntentFilter smsSentIntentFilter = new IntentFilter();
        smsSentIntentFilter.addAction("SMS_SENT");
        smsSentIntentFilter.addAction("SMS_DELIVERED");
        registerReceiver(smsStatusReceiver, smsSentIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Pending tasks and timer ticks would otherwise touch the binding after destroy; each
        // registration made in onCreate is undone here, including both registrations of
        // signupReceiver.
        if (timer != null) timer.cancel();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signupReceiver);
        unregisterReceiver(signupReceiver);
        unregisterReceiver(smsStatusReceiver);
        super.onDestroy();
    }

    public void startAutoSignUp(View view) {
        phoneNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than SIM_STATE_READY (absent, locked, unknown) stops sign-up with a
        // snackbar whose only action exits.
        boolean simCardNotDetected = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY;

        if (simCardNotDetected) {
            Snackbar.make(binding.getRoot(), getString(R.string.simCardCouldNotBeDetected), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.exit), v -> finish()).show();
            return;
        }

        boolean sipInitilizationInProgress = !ApplicationState.getInitializationState();
        if (sipInitilizationInProgress) {
            Toast.makeText(this, R.string.pleaseWaitAMoment, Toast.LENGTH_LONG).show();
        } else {
            // The dialog is offered only once SIP is initialised, yet the smsSent retry below runs
            // regardless of SIP state.
            if (SignUpManager.sendSMSFromPhone && !smsSent) {
                showSendSmsDialog();
            }
        }

        // smsSent becomes true only after a successful SMS_SENT broadcast, so later taps skip the
        // dialog and post a request immediately instead of after the 5 s delay.
        if (smsSent) {
            phoneNumber = "";
            showLoading(getString(R.string.pleaseWaitAMoment));
            handler.post(new SignUpRequestTask());
        }

        attemptCount++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Abhi", "SignUp Activity with SMS: RequestCode: " + requestCode + " ResultCode:  " + resultCode);
        // The request code is not checked; only a result carrying this return action updates the
        // number, which SignUpRequestTask later reads.
        if (data != null && data.hasExtra("Return Action")) {
            if (data.getStringExtra("Return Action").equals("PickFromMultipleContactsForMultipleLineNumbers")) {
                phoneNumber = data.getStringExtra("NumberPicked");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void showSendSmsDialog() {
        ChatUtils.createDefaultDialogBuilder(this).setTitle(getString(R.string.send_sms))
                .setMessage(getString(R.string.startSignUpBySendingAnSMS))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    sendSignUpSms();
                    // The request is scheduled 30 s after the messaging app opens, whether or not
                    // the SMS is actually sent.
                    handler.postDelayed(new SignUpRequestTask(), 30 * 1000);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    public final void openProfileInfoUpdate() {
        Intent intent = new Intent(this, ProfileInfoUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public final void sendDialerBroadcast(String request) {
        Intent broadcast = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("requesttype", request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    public final synchronized void restartSipProvider() {
        Intent broadcast = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    public final void exitSplash() {
        Intent intent = new Intent("splash_intent").putExtra("exit", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    public final void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // With attemptCount at 3 the third failure closes the screen; any other count leaves
            // it open for another tap.
            if (attemptCount == 3) finish();
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    public final void showSmsFailureDialog(String title, String msg) {
        new AlertDialog.Builder(this).setMessage(msg + " "
                + getString(R.string.would_you_like_to_send_it_yourself))
                .setTitle(title).
                setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    // Retrying only relaunches the messaging app; unlike the first dialog, no
                    // delayed SignUpRequestTask is scheduled here.
                    sendSignUpSms();
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.exit, (dialogInterface, i) -> {
                    exitSplash();
                })
                .setOnCancelListener(dialogInterface -> {
                    exitSplash();
                }).create().show();
    }

    public final void sendSignUpSms() {
        String deviceId = SIPProvider.getDeviceId(this);
        String smsBody = smsPrefix + deviceId;

        showLoading(getString(R.string.pleaseWaitAMoment));
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // For example, with signupNumbers holding two entries, only the first is used; with it
        // empty, smsReceiverNumber is used.
        smsIntent.setData(Uri.parse("sms:" + ((SIPProvider.getStunInfo().signupNumbers.size() > 0) ? SIPProvider.getStunInfo().signupNumbers.get(0) : smsReceiverNumber)));
        smsIntent.putExtra("sms_body", smsBody);
        smsIntent.putExtra("exit_on_sent", true);
        // Request code 1010 is not checked in onActivityResult.
        startActivityForResult(smsIntent, 1010);
    }

    public final void showLoading(String label) {
        binding.button.setVisibility(View.GONE);
        binding.container.setVisibility(View.VISIBLE);
        binding.label.setText(label);
    }

    /* inner classes */

    public volatile boolean smsAcknowledged = false;
    public boolean pinReceived;

    private class SignUpRequestTask implements Runnable {
        @Override
        public void run() {
            Log.d("Signup", "Sending signup request to server.. with number: " + phoneNumber);

            try {
                // Non-digits are stripped, so "+1 (555) 010-2000" becomes "15550102000"; the empty
                // string set in startAutoSignUp yields an empty name, and a null number throws and
                // is only logged.
                UserSession.setUsername(phoneNumber.replaceAll("\\D", ""));
                UserSession.setAuthName(phoneNumber.replaceAll("\\D", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            showLoading(getString(R.string.pleaseWaitAMoment));

            smsAcknowledged = false;
            // With a 40 s span and 4 s interval onTick fires about ten times; each tick resends
            // "signup" until an "sms_ack" sets smsAcknowledged. If no success or failure cancels
            // the timer first, onFinish reports failure.
            CountDownTimer t = new CountDownTimer(40 * 1000, 4 * 1000) {
                @Override
                public void onTick(long l) {
                    if (!smsAcknowledged) {
                        sendDialerBroadcast("signup");
                        Log.d("Signup", "Sending intent mesage to Service for signup");
                    }
                }

                @Override
                public void onFinish() {
                    resetUi();
                    showMessageDialog(getString(R.string.your_registration_attempt_failed));
                }
            };
            t.start();
            // Stored so receivers and onDestroy can cancel whichever countdown is current.
            timer = t;
        }
    }

    private class PinVerificationTask implements Runnable {
        @Override
        public void run() {
            // Here pinReceived means verification is still running; receivers clear it on success
            // or failure, which makes the next tick stop this timer.
            pinReceived = true;
            Log.d("Signup", "OnActivateRunnable");

            showLoading(getString(R.string.pleaseWaitAMoment));

            // For pin verification
            CountDownTimer t = new CountDownTimer(20 * 1000, 2 * 1000) {

                public void onTick(long millisUntilFinished) {
                    boolean verificationNotFinished = pinReceived;
                    if (verificationNotFinished) {
                        sendDialerBroadcast("pinverification");
                        Log.d("Signup", "Sending intent mesage to Service for pinverification");
                    } else {
                        // The field, not a local, is cancelled; it is this timer because run()
                        // assigns it right after start.
                        timer.cancel();

                        if (!signedUp) {
                            Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                            resetUi();
                            signedUp = false;
                        }
                    }
                }

                public void onFinish() {
                    if (!signedUp) {
                        Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                        resetUi();
                        signedUp = false;
                    }
                }
            };
            t.start();
            timer = t;
        }
    }

    public final BroadcastReceiver signupReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (!Objects.equals(intent.getAction(), "com.elvalio.itelmobiledialer.signupintent")) return;

            Bundle data = intent.getExtras();
            if (data == null) return;

            if (data.containsKey("requesttype")) {
                String request = data.getString("requesttype");

                // received when signup is success
                if (request.equalsIgnoreCase("success")) {
                    // On success the current countdown is stopped before the SIP restart and
                    // profile screen, and pinReceived is cleared so a later PIN tick would stop
                    // rather than resend.
                    if (timer != null) timer.cancel();

                    resetUi();
                    signedUp = true;

                    pinReceived = false;

                    AutoSignUpActivity.this.restartSipProvider();
                    AutoSignUpActivity.this.openProfileInfoUpdate();
                    finish();
                }
                // received when server acknowledges signup request
                else if (request.equalsIgnoreCase("sms_ack")) {
                    // Only the ack flag changes, so a pending "signup" tick does not resend; the
                    // UI returns to the button and waits for "pin_received".
                    smsAcknowledged = true;
                    if (timer != null) timer.cancel();
                    resetUi();
                }
                // received when user receives pin
                else if (request.equalsIgnoreCase("pin_received")) {
                    // Cleared first and set again by PinVerificationTask once it runs; the sign-up
                    // countdown is cancelled so only the PIN countdown is active.
                    pinReceived = false;
                    resetUi();
                    if (timer != null) timer.cancel();
                    handler.post(new PinVerificationTask());
                }
                else if (request.equalsIgnoreCase("failed")) {
                    pinReceived = false;
                    resetUi();
                    signedUp = false;
                    if (timer != null) timer.cancel();
                    showMessageDialog(getString(R.string.your_registration_attempt_failed));
                }
            } else {
                // A broadcast without "requesttype" is acted on only if it carries
                // "signup_failed"; an empty message falls back to the generic failure text.
                if (data.containsKey("signup_failed")) {
                    String msg = data.getString("signup_failed");
                    pinReceived = false;

                    resetUi();
                    signedUp = false;
                    if (timer != null) timer.cancel();

                    if (msg.length() > 0) showMessageDialog(msg);
                    else showMessageDialog(getString(R.string.your_registration_attempt_failed));
                }
            }
        }
    };

    public final BroadcastReceiver smsStatusReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent != null && "SMS_SENT".equals(intent.getAction())) {
                // Reset before the switch so that every result code other than RESULT_OK,
                // including ones not listed, leaves it false and takes the failure path below.
                smsSent = false;

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        smsSent = true;
                        // The request starts 5 s after confirmed sending, in addition to the 30 s
                        // one already scheduled by the SMS dialog.
                        handler.postDelayed(new SignUpRequestTask(), 5 * 1000);
                        break;

                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        String smsNullPDU = getString(R.string.error_sms_null_pdu);
                        showSmsFailureDialog(getString(R.string.sms_not_sent_title), smsNullPDU);
                        break;

                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        String smsNoService = getString(R.string.error_no_sms_service);
                        showSmsFailureDialog(getString(R.string.sms_not_sent_title), smsNoService);
                        break;

                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        String smsRadioOff = getString(R.string.error_sms_radio_off);
                        showSmsFailureDialog(getString(R.string.sms_not_sent_title), smsRadioOff);
                        break;

                    case 1:
                        String smsNoTsent= getString(R.string.sms_not_sent_message);
                        showSmsFailureDialog(getString(R.string.sms_not_sent_title), smsNoTsent);
                        break;
                }

                // On any failure the countdown is cancelled and the button restored; the listed
                // codes also offer to resend.
                boolean smsFailed = !smsSent;
                if (smsFailed) {
                    if (timer != null) timer.cancel();
                    resetUi();
                }
            } else if (intent != null && "SMS_DELIVERED".equals(intent.getAction())) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                }
            }
        }
    };

    private void resetUi() {
        // Reverses showLoading: button visible, progress container hidden, label back to the
        // default wait text.
        binding.button.setVisibility(View.VISIBLE);
        binding.container.setVisibility(View.GONE);
        binding.label.setText(getString(R.string.pleaseWaitAMoment));
    }
}
