/*
 * Ticks a resend countdown kept on the sign-up activity. Each run lowers the activity's counter on
 * the Timer thread. It then posts to the UI thread, which either shows the remaining seconds or,
 * once the counter reaches zero or below, stops the timer and swaps the counter view for the
 * resend view.
 */
package app.signup;

import android.view.View;
import android.widget.TextView;


import com.elvalio.itelmobiledialer.signup.SignUpActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final Timer timerInstance;
    public final SignUpActivity activity;

    public CountdownTask(SignUpActivity activity, Timer timerInstance) {
        this.activity = activity;
        this.timerInstance = timerInstance;
    }

    @Override
    public void run() {
        // The decrement happens before the post, so the UI lambda reads the newest value; for
        // example, a counter of 1 becomes 0 and takes the else branch.
        activity.resendCountdownSeconds--;
        final Timer timerInstance = this.timerInstance;
        activity.runOnUiThread(() -> {
            int seconds = activity.resendCountdownSeconds;
            if (seconds > 0) {
                    TextView counterView = activity.counterView;
                    counterView.setText(
                            String.format(Locale.ENGLISH, "%d", seconds)
                    );
            } else {
                activity.resendTimerRunning = false;
                // Cancelling stops further runs only if this is the same Timer that schedules this
                // task, so the creator must pass that Timer in.
                timerInstance.cancel();
                activity.counterView.setVisibility(View.GONE);
                activity.resendView.setVisibility(View.VISIBLE);
            }
        });
    }
}
