/*
 * Toggles whether a number is blocked and shows a non-cancelable progress dialog until the change
 * is seen or a time limit passes. A background task reads the current state, starts a timer that
 * polls the repository, and then asks the block helper to block or unblock. When the dialog
 * closes, its dismiss listener publishes a block status event with the last state that polling
 * read.
 */
package app.blocked;

import android.app.Activity;
import android.app.ProgressDialog;

import app.chat.data.BlockRepository;
import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;
import app.events.EventBus;
import app.events.TextEvent;
import app.ui.AppUtil;

import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactBlocker {
    public static final ContactBlocker instance = new ContactBlocker();

    public void toggleBlock(final Activity activity, final String number) {
        // Without a network the toggle stops here with a message, and no dialog appears.
        if (!AppUtil.isNetworkConnected(activity)) {
            DebugLog.showMessage(activity.getString(R.string.network_dialog_content));
            return;
        }
        final ProgressDialog d = new ProgressDialog(activity);
        d.setMessage(activity.getResources().getString(R.string.please_wait));
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();
        // Holds the latest polled state. It stays false until a poll finishes, and its value goes
        // into the event.
        final AtomicBoolean blockStatus = new AtomicBoolean(false);
        ChatUtils.runInBackground(() -> {
            final boolean wasBlocked = BlockRepository.getInstance().isBlocked(number);
            // Poll the block state until it changes or the wait times out
            final Timer timer = new Timer();
            final long start = System.currentTimeMillis();
            // The first run comes after one second and then every ten seconds, so the run at about
            // eleven seconds normally meets the limit below and ends the wait.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ChatUtils.runInBackground(() -> {
                        blockStatus.set(BlockRepository.getInstance().isBlocked(number));
                        if (blockStatus.get() != wasBlocked) {
                            // Dismissing on the main thread fires the dismiss listener, which
                            // sends the event.
                            MainThreadPoster.getInstance().post(d::dismiss);
                            timer.cancel();
                        }
                    });
                    // Elapsed time is measured from when polling was scheduled, so the wait ends
                    // once this limit is reached even if the state never changes.
                    if (System.currentTimeMillis() - start >= 11_000) {
                        MainThreadPoster.getInstance().post(d::dismiss);
                        timer.cancel();
                    }
                }
            }, 1000, 10000);
            // The timer starts before this request, so polling is already running while the state
            // changes, and wasBlocked picks the opposite action.
            if (wasBlocked)
                ContactBlockHelper.getAccess().unblock(number);
            else
                ContactBlockHelper.getAccess().block(number);
        });
        d.setOnDismissListener(di -> {
            TextEvent c1 = new TextEvent(number, blockStatus.get());
            EventBus.getInstance().dispatch(DialerEvent.BlockStatusChangeEvent, c1);
        });
    }
}
