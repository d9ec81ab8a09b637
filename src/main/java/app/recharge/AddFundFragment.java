/*
 * Lets the user redeem a recharge code against the add-fund endpoint and then moves to the balance
 * screen. The view shows the current UserSession balance, and the button posts the entered code
 * through a RechargeManager task. The fragment itself is the RechargeCallback. When the task
 * reports back, it clears the input and replaces the frame with the shared AddMoneyFragment,
 * adding a back-stack entry.
 */
package app.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.util.StringUtils;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.material.R;

public class AddFundFragment extends Fragment implements RechargeCallback {
    public static Fragment sharedFragment;
    public TextView balanceText;
    public EditText amountInput;
    public Button addRechargeButton;

    /**
     * Built once per fragment instance from DialerService.appTag and the add-fund path. Every
     * click posts to this URL.
     */
    public String rechargeUrl = StringUtils.buildUrl(new StringBuilder(), DialerService.appTag, "/api/addFundAPI.jsp?");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(ChatUtils.getRechargeLayout(), container, false);
        getActivity();
        balanceText = (TextView) view.findViewById(R.id.balanceText);
        // The price format string is filled with the balance and then "$", so the format must take
        // them in that order.
        balanceText.setText(String.format(this.getResources().getString(R.string.price),UserSession.getBalance(),"$"));
        amountInput = (EditText) view.findViewById(R.id.enterAmountText);
        amountInput.setHint(getString(R.string.recharge_enter_recharge_code));
        addRechargeButton = (Button) view.findViewById(R.id.addRechargeButton);
        // An empty field is ignored and nothing is posted. Any other text is sent as the first
        // task argument with an empty second one, together with the session credentials and the
        // fixed value 1.
        addRechargeButton.setOnClickListener(v -> {
            if (amountInput.getText().length() == 0) {
                return;
            }
            // Passes this fragment as the callback, so onRechargeResult below runs when the task
            // finishes.
            new RechargeManager(getActivity(),this).new RechargeTask(rechargeUrl, UserSession.getUsername(), UserSession.getPassword(), 1).execute(amountInput.getText().toString(), "");

        });
        return view;
    }

    @Override
    public void onRechargeResult(RechargeStatus status) {
        // A result that arrives after the user left the screen has no activity to show it in.
        if (!isAdded()) return;
        // Creates the AddMoneyFragment only once and keeps it in a static field. Later results,
        // here or in RechargeFragment, reuse the same instance.
        if (AddMoneyFragment.sharedFragment == null)
            AddMoneyFragment.sharedFragment = new AddMoneyFragment();
        Fragment fragment = AddMoneyFragment.sharedFragment;
        // Cleared before navigating, so a user who comes back through the back stack does not see
        // the used code.
        amountInput.setText("");
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "--").addToBackStack(null).commitAllowingStateLoss();
    }

}
