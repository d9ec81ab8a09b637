package app.recharge.card;

import android.text.Editable;
import android.text.TextWatcher;

import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;

/**
 * Groups the card number in fours with dashes as it is typed: "41111111" shows "4111-1111".
 */
public class CardNumberWatcher implements TextWatcher {
    public final CreditCardActivity activity;
    public boolean formatting;

    public CardNumberWatcher(CreditCardActivity activity) {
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
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append('-');
            }
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
        activity.binding.submitButton.setEnabled(true);
    }
}
