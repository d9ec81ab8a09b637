package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.UserSession;
import app.databinding.FormSubmitBinding;
import app.recharge.card.AmountWatcher;
import app.recharge.card.CardHolderWatcher;
import app.recharge.card.CardNumberWatcher;
import app.recharge.card.CityFieldWatcher;
import app.recharge.card.ExpiryDateWatcher;
import app.recharge.card.RechargeRequestTask;
import app.recharge.card.ZipCodeWatcher;
import app.ui.DialerActivity;
import app.ui.ToolbarHelper;
import app.util.DialerUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreditCardActivity extends DialerActivity implements View.OnClickListener {

    public static final String TAG = CreditCardActivity.class.getName();
    private final TaggedLogger log = new TaggedLogger("rechargeByCard");
    public Context context = this;
    public String firstName;
    public String lastName;
    public String city;
    public String address;
    public String state;
    public String zipCode;
    public String country;
    public String phone;
    public String cardNumber;
    public String cardCvv;
    public String cardExpiry;
    /**
     * Stays null when the activity is opened without an "amount" extra. The sixth input is then
     * set to null text.
     */
    public String amount = null;

    public String userId;
    public String userToken;
    public FormSubmitBinding binding;

    public static void start(Context appCompatActivity, String amount) {
        Intent intent = new Intent(appCompatActivity, CreditCardActivity.class);
        intent.putExtra("amount", amount);
        appCompatActivity.startActivity(intent);
    }

    /**
     * Drops the last space-separated word. For example, "ab cd ef" becomes "ab cd". A string with
     * no inner space, after trimming, is returned whole.
     */
    public static String removeLastWord(String str) {
        str = str.trim();
        if (str.contains(" ")) {
            return str.substring(0, str.lastIndexOf(" ")).trim();
        }
        return str.trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credit_card);
        ToolbarHelper.setupToolbar(this, getString(R.string.recharge_via_card), true);
        // Formatting watchers are attached to each input before the submit listener is set up and
        // before the amount is written, so setText on the sixth input is not seen by any of them.
        binding.fourthInput.addTextChangedListener(new CardNumberWatcher(this));
        binding.thirdInput.addTextChangedListener(new ExpiryDateWatcher(this));
        binding.fifthInput.addTextChangedListener(new ZipCodeWatcher(this));
        binding.secondInput.addTextChangedListener(new AmountWatcher(this));
        binding.firstInput.addTextChangedListener(new CityFieldWatcher(this));
        binding.seventhInput.addTextChangedListener(new CardHolderWatcher(this));

        setupSubmitListener();

        userId = UserSession.getUserId();
        userToken = UserSession.getUserToken();
        binding.sixthInput.setText(amount);
        binding.fourthInput.requestFocus();

        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app with that action reach it. The matching unregister in onDestroy runs before
        // super.onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, new IntentFilter("credit_card_intent_filter"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super. For an activity, this has the same visible
        // effect.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the stored card number and CVV fields are cleared. The text inputs keep their
            // contents.
            case R.id.btnReset:
                cardNumber = null;
                cardCvv = null;
                break;
            default:
                break;
        }
    }

    /**
     * Disables submit so a second request cannot be started while one is shown as in progress.
     */
    public void showProgress() {
        binding.submitButton.setEnabled(false);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        binding.submitButton.setEnabled(false);
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every item is reported as handled, so the superclass never sees menu events.
        return true;
    }

    public final void setupSubmitListener() {
        // Every field is checked even after an earlier one fails, so all invalid fields shake at
        // once. Focus ends on the last invalid field in check order.
        binding.submitButton.setOnClickListener(v -> {
            boolean isValid = true;

            String cardNumber = getFieldText(binding.fourthInput);
            // Dashes are removed before validation. "4111-1111-1111-1111" becomes 16 digits and is
            // then run through the Luhn check; anything under 13 digits fails before Luhn is
            // tried.
            String cardNumberStripped = cardNumber.replaceAll("-", "");
            boolean isValidCard = cardNumberStripped.length() >= 13 && DialerUtils.isValidLuhn(cardNumberStripped);
            if (!isValidCard) {
                isValid = false;
                shakeInvalidField(binding.fourthInput);
            }

            String cardExpiry = getFieldText(binding.thirdInput);
            if (!isValidExpiryField(cardExpiry)) {
                isValid = false;
                shakeInvalidField(binding.thirdInput);
            }

            String cardHolder = getFieldText(binding.fifthInput);
            if (!isValidFullNameField(cardHolder)) {
                isValid = false;
                shakeInvalidField(binding.fifthInput);
            }

            String cardCvv = getFieldText(binding.secondInput);
            if (!isValidCvvField(cardCvv)) {
                isValid = false;
                shakeInvalidField(binding.secondInput);
            }

            String city = getFieldText(binding.firstInput);
            if (!isValidNameField(city)) {
                isValid = false;
                shakeInvalidField(binding.firstInput);
            }

            String zipCode = getFieldText(binding.seventhInput);
            if (!isValidZip(zipCode)) {
                isValid = false;
                shakeInvalidField(binding.seventhInput);
            }

            if (isValid) {
                this.cardNumber = cardNumber;
                this.cardCvv = cardCvv;
                this.cardExpiry = cardExpiry; // mm/yy format
                // The name is split at the last space, so "ab cd ef" gives firstName "ab cd" and
                // lastName "ef". The full-name check guarantees at least one space.
                firstName = removeLastWord(cardHolder);
                lastName = cardHolder.replace(removeLastWord(cardHolder), "").trim();
                double amount = Float.parseFloat(getFieldText(binding.sixthInput));
                this.zipCode = zipCode;
                this.city = city;
                this.cardExpiry = cardExpiry;
                new RechargeRequestTask(CreditCardActivity.this, userId, userToken, new byte[1024]).execute();
            }
        });
    }

    /**
     * Marks the field with the invalid background and moves focus to it, then shakes it sideways.
     * Nothing in this class restores the original background.
     */
    public final void shakeInvalidField(TextInputEditText textView) {
        textView.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        textView.requestFocus();

        // These are translationX keyframes in pixels that damp from 25 down to 0. Ending at 0 puts
        // the field back in place after the 250 ms animation.
        final float[] SHAKE_LEVEL = {0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f};

        ObjectAnimator.ofFloat(textView, "translationX", SHAKE_LEVEL)
                .setDuration(250)
                .start();
    }

    public final String getFieldText(TextInputEditText inputEditText) {
        Editable editableText = inputEditText.getText();
        // A null Editable is treated as empty text, so the validators always receive a non-null
        // string.
        return editableText != null ? editableText.toString() : "";
    }

    public final boolean isValidZip(String value) {
        if (!TextUtils.isEmpty(value.trim())) {
            // Country type 1 needs exactly 5 characters after trimming; any other type needs at
            // least 4. Whitespace-only input fails.
            if (UserSession.getCountryType() == 1) {
                return value.trim().length() == 5;
            } else {
                return value.trim().length() > 3;
            }
        }
        return false;
    }

    public final boolean isValidNameField(String value) {
        // Needs at least 4 characters. Whitespace is not trimmed, so "    " passes.
        return !TextUtils.isEmpty(value) && value.length() > 3;
    }

    public final boolean isValidFullNameField(String value) {
        // Same length rule as isValidNameField, plus at least one space. "ab cd" passes and "abcd"
        // fails.
        return !TextUtils.isEmpty(value) && value.length() > 3 && value.contains(" ");
    }

    public final boolean isValidCvvField(String value) {
        // Everything except digits and dots is removed before the length check. "1 2 3" becomes
        // "123" and passes. Dots stay and count toward the length, so "1.2" also has length 3.
        value = value.replaceAll("[^\\d.]", "");
        return !TextUtils.isEmpty(value) && value.length() == 3;
    }

    public final boolean isValidExpiryField(String value) {
        // Needs at least 5 characters and a slash. For example, "13/40" fails on the month, and
        // "1/5" fails on length.
        if (!TextUtils.isEmpty(value) && value.length() >= 5 && value.contains("/")) {
            String[] splitValues = value.split("/");
            if (splitValues.length < 2) {
                return false;
            }

            int month, year, currentYear;
            try {
                month = Integer.parseInt(splitValues[0]);
                if (month < 1 || month > 12) {
                    return false;
                }
                // The year after the slash is compared with the last two digits of the current
                // four-digit year. The month is only range-checked, so a card from earlier in the
                // current year still passes.
                year = Integer.parseInt(splitValues[1]);

                currentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis())).substring(2));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            if (year < currentYear) {
                return false;
            }
            return true;
        }
        return false;
    }

    public BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("payment_result")) {
                    Log.i("tester", "got payment result");
                    // The progress bar is hidden for every result value. Only the value 1 goes on
                    // to send the registration broadcast.
                    int paymentResult = intent.getExtras().getInt("payment_result");
                    hideProgress();
                    if (paymentResult == 1) {
                        Log.i("tester", "got payment result==1");
                        // The broadcast is sent on the app's dialer GUI action with an empty
                        // "start_registration" extra. The listener that handles it decides what
                        // the empty value means.
                        Intent intentx = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intentx.putExtra("start_registration", "");
                        LocalBroadcastManager.getInstance(CreditCardActivity.this.context).sendBroadcast(intentx);
                    }
                }
            }
        }
    };
}
