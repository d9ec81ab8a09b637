package app.recharge.card;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;

/**
 * Writes the expiry as MM/YY while it is typed: "0527" shows "05/27".
 */
public class ExpiryDateWatcher implements TextWatcher {
    public final CreditCardActivity activity;
    public boolean formatting;

    public ExpiryDateWatcher(CreditCardActivity activity) {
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
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        activity.binding.submitButton.setEnabled(true);
    }
}
