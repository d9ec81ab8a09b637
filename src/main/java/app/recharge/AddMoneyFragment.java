/*
 * Shows the account balance after a recharge and keeps it current while the screen is visible. On
 * creation it shows the balance from UserSession and calls IntentUtil.requestBalance. A local
 * broadcast receiver, active only between onResume and onPause, rereads UserSession when a
 * balance-update broadcast arrives. The floating button closes the whole hosting activity.
 */
package app.recharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.UserSession;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;

public class AddMoneyFragment extends Fragment {
    public Activity activity;
    private TextView balanceText;
    /**
     * A single shared instance, created lazily by AddFundFragment and RechargeFragment when a
     * recharge finishes.
     */
    public static Fragment sharedFragment;
    public FloatingActionButton fab;

    /**
     * Reacts only to intents that carry the update-balance extra; others on the same action are
     * ignored. The new value is read from UserSession, not from the intent.
     */
    public BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_balance")) {
                balanceText.setText(getString(R.string.total_balance_is) + " " + UserSession.getBalance());
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_add_money, container, false);
        activity = getActivity();
        balanceText = (TextView) view.findViewById(R.id.totalbalance);
        balanceText.setText(getString(R.string.total_balance_is) + " " + UserSession.getBalance());
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Finishes the activity instead of popping the fragment, so the user leaves the recharge
        // flow entirely.
        fab.setOnClickListener(view1 -> activity.finish());
        IntentUtil.requestBalance(getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is off while paused, so a balance changed meanwhile is shown here.
        balanceText.setText(getString(R.string.total_balance_is) + " " + UserSession.getBalance());
        IntentFilter balanceFilter = new IntentFilter("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(balanceReceiver, balanceFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means balance broadcasts that arrive while the fragment is paused are
        // dropped. onResume covers them by rereading the balance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onPause has already unregistered the same receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(balanceReceiver);
    }
}
