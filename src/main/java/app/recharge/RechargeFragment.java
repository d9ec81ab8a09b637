/*
 * Takes a recharge amount and sends the user to the payment route chosen by
 * DialerConfig.rechargeByCardType: a card activity, the PayPal SDK payment screen, or a web
 * payment page. The amount must parse as a positive decimal, and the field background shows
 * validity as the user types. A PayPal result goes to handlePaymentResult. On success it posts the
 * confirmation id and amount to the recharge endpoint through RechargeManager with
 * rechargeCallback, which then shows the shared AddMoneyFragment.
 */
package app.recharge;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.bundle.PaymentConfig;
import app.bundle.PayPalStarter;
import app.bundle.RechargeManager;
import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.config.DialerConfig;
import app.config.ServerConfig;
import app.util.StringUtils;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment {

    public static Fragment sharedFragment;
    public TextView balanceText;
    public EditText amountInput;
    public Button addRechargeButton;

    /**
     * Built per instance from DialerService.appTag and the recharge path. It is used only when a
     * PayPal payment is confirmed.
     */
    public String rechargeUrl = StringUtils.buildUrl(new StringBuilder(), DialerService.appTag, "/api/rechargeByAPI.jsp?");

    public RechargeCallback rechargeCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so it exists before any view or payment result can use it. Unlike
        // AddFundFragment, it does not clear the amount itself; handlePaymentResult does that.
        rechargeCallback = new RechargeCallback() {
            @Override
            public void onRechargeResult(RechargeStatus status) {
                // A result that arrives after the user left the screen has no activity to show
                // it in.
                if (!isAdded()) return;
                if (AddMoneyFragment.sharedFragment == null)
                    AddMoneyFragment.sharedFragment = new AddMoneyFragment();
                Fragment fragment = AddMoneyFragment.sharedFragment;
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, fragment, "--").addToBackStack(null).commitAllowingStateLoss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(ChatUtils.getRechargeLayout(), container, false);
        getActivity();
        balanceText = (TextView) view.findViewById(R.id.balanceText);
        balanceText.setText(String.format(this.getResources().getString(R.string.price),UserSession.getBalance(),"$"));

        amountInput = (EditText) view.findViewById(R.id.enterAmountText);
        amountInput.setHint(R.string.enterRechargeAmount);
        // Rechecks on every edit. "0" or "abc" gets the invalid background, and "10.5" gets the
        // normal one.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isValidAmount(s.toString()))
                    amountInput.setBackgroundResource(R.drawable.input_area_background_design);
                else
                    amountInput.setBackgroundResource(R.drawable.invalid_input_area_background_design);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addRechargeButton = (Button) view.findViewById(R.id.addRechargeButton);
        addRechargeButton.setOnClickListener(v -> {
            if (isValidAmount(amountInput.getText().toString())) {
                // When the configured type matches none of the three routes, a valid amount leads
                // nowhere and nothing happens.
                if (DialerConfig.rechargeByCardType == RechargeByCardType.iTelSwitchBalanceApi) {
                    CreditCardActivity.start(getActivity(), amountInput.getText().toString());
                } else if (DialerConfig.rechargeByCardType == RechargeByCardType.PayPal) {
                    PaymentConfig.Builder builder = new PaymentConfig.Builder();
                    builder.activity = getActivity();
                    // Mode 0 makes paymentGatewayType "17" below; any other mode would send "1".
                    builder.mode = 0;
                    builder.currency = "";
                    builder.customer = "";
                    builder.amount = amountInput.getText().toString();
                    builder.merchantName = getString(R.string.payPalMerchantName);
                    builder.productName = getString(R.string.payPalProductName);
                    PayPalStarter helper = new PayPalStarter(new PaymentConfig(builder));
                    // The text was already parsed to a positive number by isValidAmount just
                    // above, so this BigDecimal matches it. The currency is fixed to USD.
                    PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(amountInput.getText().toString()), "USD",
                            PayPalStarter.defaultDescription, PayPalPayment.PAYMENT_INTENT_SALE);
                    JSONObject jsonObject = new JSONObject();
                    JSONObject cstmdt = new JSONObject();
                    try {
                        jsonObject.put("dialer", "true");
                        jsonObject.put("customerID", UserSession.getUsername());
                        jsonObject.put("paymentGatewayType", helper.mode == 0 ? "17" : "1");
                        cstmdt.put("packageIDs", helper.customerName);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(helper.customerName);
                        jsonObject.put("packageIDs", jsonArray);
                        // double quotes are replaced with backticks in the custom payload
                        Log.d("PaypalSDKHelper", jsonObject.toString().replace("\"", "`"));
                        // For example, {"dialer":"true"} is sent as {`dialer`:`true`}.
                        thingToBuy.custom(jsonObject.toString().replace("\"", "`"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request code 1. The screen is started from helper.activity, so its result
                    // goes to that activity's onActivityResult.
                    Intent intent = new Intent(helper.activity, PaymentActivity.class);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                    helper.activity.startActivityForResult(intent, 1);
                } else if (DialerConfig.rechargeByCardType == RechargeByCardType.RechargeFromWebPage) {
                    // Posts the session username and password, fixed customer fields and the
                    // amount through WebViewActivity. No result comes back to this fragment.
                    String url = ServerConfig.serverUrl + "/webpayment/sslCommerzSubmit.jsp";
                    HashMap<String, String> loginDataMap = new HashMap<String, String>();
                    loginDataMap.put("fromapi", "1");
                    loginDataMap.put("username", UserSession.getUsername());
                    loginDataMap.put("password", UserSession.getPassword());
                    loginDataMap.put("cus_name", "1009");
                    loginDataMap.put("cus_email", "user@mail.example");
                    loginDataMap.put("cus_phone", "01500000000");
                    loginDataMap.put("amount", amountInput.getText().toString());
                    WebViewActivity.open(getContext(), url, loginDataMap, getString(R.string.recharge_via_credit_card), false);
                }
            } else {
                amountInput.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                amountInput.requestFocus();
                // Keyframes spread evenly over 250 ms, shrinking from 25 px to 0, so the field
                // shakes and comes to rest in place.
                float[] translation = new float[]{0, 25, -25, 25, -25, 15, -15, 6, -6, 0};
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(amountInput, "translationX", translation);
                objectAnimator.setDuration(250);
                objectAnimator.start();
            }
        });

        return view;
    }

    /**
     * Parses with BigDecimal, so "0", "-3", "" and "abc" give false, while "0.01" and "1e2" give
     * true.
     */
    private boolean isValidAmount(String s) {
        try {
            return new BigDecimal(s).signum() > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePaymentResult(requestCode, resultCode, data);
    }

    /**
     * Public so the host activity can pass results to it as well as onActivityResult. Only
     * RESULT_OK with a non-null confirmation sends a recharge request.
     */
    public void handlePaymentResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    Log.i("PurchaseFragment", confirm.toJSONObject().toString(4));
                    Log.i("PurchaseFragment", confirm.getPayment().toJSONObject().toString(4));
                    JSONObject ConfirmmationObject = confirm.toJSONObject();
                    // A missing response object or id throws JSONException, which is caught, so no
                    // recharge request is sent.
                    Log.d("PurchaseFragment", ConfirmmationObject.getJSONObject("response").getString("id"));
                    // Reads the amount before the next line clears it; clearing first would post
                    // an empty amount.
                    new RechargeManager(getActivity(), rechargeCallback).executeRequest(rechargeUrl, UserSession.getUsername(), UserSession.getPassword(), amountInput.getText().toString(), ConfirmmationObject.getJSONObject("response").getString("id"), "USD", "", "paypalExpress");
                    amountInput.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("PurchaseFragment", "The user canceled.");
            Toast.makeText(getActivity(), "Payment procedure canceled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i("PurchaseFragment", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        } else if (resultCode == 10) {
            IntentUtil.requestBalance(getActivity());
        }
    }
}
