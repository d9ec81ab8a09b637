package app.recharge.card;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;

/**
 * Lets the card form's submit button be used again once a field it marked invalid is edited.
 */
public class AmountWatcher implements TextWatcher {
    public final CreditCardActivity activity;

    public AmountWatcher(CreditCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.binding.submitButton.setEnabled(true);
    }
}
