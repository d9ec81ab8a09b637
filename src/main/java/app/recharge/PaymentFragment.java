package app.recharge;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.billing.BillingHelper;

import com.elvalio.material.R;

import java.util.Random;

/**
 * Chooses how to pay a recharge: a saved credit card, confirmed with its CVV and a captcha, or
 * in-app billing where the store offers it.
 */
public class PaymentFragment extends Fragment {

    public interface VerificationCallback {
        void onVerified(boolean verified);
    }

    public BillingHelper billingHelper;
    public boolean inAppBillingAvailable;
    public VerificationCallback captchaCallback;
    public TextView paymentMethodText;
    public boolean inAppSelected = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        paymentMethodText = view.findViewById(R.id.tvPaymentMethod);
        view.findViewById(R.id.bPayByCard).setOnClickListener(new ClickDelegate(this));
        billingHelper = new BillingHelper(getActivity());
        billingHelper.startSetup(new BillingSetupListener(this));
        return view;
    }

    public static void showAlertFrom(PaymentFragment fragment, String message) {
        new AlertDialog.Builder(fragment.requireActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void logBillingErrorFrom(PaymentFragment fragment, String message) {
        Log.e("PaymentFragment", message);
    }

    public static void setInAppBillingAvailable(PaymentFragment fragment, boolean available) {
        fragment.inAppBillingAvailable = available;
    }

    public static BillingHelper getBillingHelper(PaymentFragment fragment) {
        return fragment.billingHelper;
    }

    public static BillingHelper.InventoryListener getInventoryListener(PaymentFragment fragment) {
        return (result, products) -> {
            if (!result.isSuccess()) {
                logBillingErrorFrom(fragment, result.toString());
            }
        };
    }

    /**
     * Asks for the card's CVV; CvvClickListener checks it and goes on to the captcha.
     */
    public static void triggerCvvDialog(PaymentFragment fragment) {
        Dialog dialog = new Dialog(fragment.requireActivity());
        dialog.setContentView(R.layout.dialog_cvv);
        EditText cvvInput = dialog.findViewById(R.id.etCvv);
        Button okButton = dialog.findViewById(R.id.bCvvOk);
        okButton.setOnClickListener(new CvvClickListener(fragment, cvvInput, dialog));
        dialog.show();
    }

    /**
     * Shows a sum of two small numbers; the callback learns whether the answer was right.
     */
    public static void showCaptchaFor(PaymentFragment fragment, VerificationCallback callback) {
        Random random = new Random();
        int first = 1 + random.nextInt(9);
        int second = 1 + random.nextInt(9);
        EditText answerInput = new EditText(fragment.requireActivity());
        answerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(fragment.requireActivity())
                .setTitle(first + " + " + second + " = ?")
                .setView(answerInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        callback.onVerified(answerInput.getText().toString().trim().equals(String.valueOf(first + second))))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onVerified(false))
                .show();
    }

    public static VerificationCallback getCaptchaCallback(PaymentFragment fragment) {
        return fragment.captchaCallback;
    }

    public static void setCaptchaCallback(PaymentFragment fragment, VerificationCallback callback) {
        fragment.captchaCallback = callback;
    }

    public static void echoText(PaymentFragment fragment, String text) {
        fragment.paymentMethodText.setText(text);
    }

    public static void echoFlag(PaymentFragment fragment, boolean inAppSelected) {
        fragment.inAppSelected = inAppSelected;
    }
}
