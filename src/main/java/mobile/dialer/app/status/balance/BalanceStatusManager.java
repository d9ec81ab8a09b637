package mobile.dialer.app.status.balance;

import android.widget.ImageView;
import android.widget.TextView;

import app.cache.UserSession;
import app.ui.AppUtil;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the balance texts and registration icons it is given up to date: refreshBalance writes the
 * session balance to every bound text, and onConnectionChanged shows on every bound icon whether
 * the dialer is registered and online. Views are held weakly, so a closed screen is let go.
 */
public class BalanceStatusManager {

    public static final BalanceStatusManager INSTANCE = new BalanceStatusManager();

    public final List<WeakReference<TextView>> balanceViews = new ArrayList<>();
    public final List<WeakReference<ImageView>> statusViews = new ArrayList<>();
    public boolean connected = true;

    public void bindBalanceView(TextView view) {
        if (view == null) return;
        balanceViews.add(new WeakReference<>(view));
        showBalance(view);
    }

    public void bindStatusView(ImageView view) {
        if (view == null) return;
        statusViews.add(new WeakReference<>(view));
        showStatus(view);
    }

    public void refreshBalance() {
        for (WeakReference<TextView> ref : balanceViews) {
            if (ref.get() != null) showBalance(ref.get());
        }
    }

    public void onConnectionChanged(boolean isConnected) {
        connected = isConnected;
        for (WeakReference<ImageView> ref : statusViews) {
            if (ref.get() != null) showStatus(ref.get());
        }
    }

    public void showBalance(TextView view) {
        view.setText(String.format("%s %s %s", view.getContext().getString(R.string.balance_colon),
                UserSession.getBalance(), AppUtil.getCurrency()));
    }

    public void showStatus(ImageView view) {
        view.setImageResource(connected && SIPProvider.registrationFlag
                ? R.drawable.status_registered : R.drawable.status_unregistered);
    }
}
