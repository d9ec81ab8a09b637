/*
 * Tracks one on-screen countdown per message key and deletes the message when its burn time
 * arrives. rescheduleAll runs a shared update bound to the current time, then reloads the burn
 * messages and calls startCountdown for each one. startCountdown either deletes a message that is
 * already due or posts a CountDownTimer to the main thread. The countdowns map is shared across
 * threads and is what keeps one key from getting two timers.
 */
package app.meltetra;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.util.ChatUtils;
import app.core.dialer.chat.window.expiry.ExpiringMessageManager;
import app.data.dao.MessageDao;
import app.chat.storage.Message2;
import app.chat.data.MessageRepository;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.Hashtable;
import java.util.Map;

public class CountdownManager {
    /**
     * Hashtable is synchronized, which matters because startCountdown reads it on background
     * threads while the timers add and remove entries on the main thread.
     */
    public Map<String, CountDownTimer> countdowns = new Hashtable<>();

    public static volatile CountdownManager instance;

    /**
     * This is double-checked locking: the volatile field makes the fully built instance visible to
     * other threads once the locked check has run.
     */
    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    public void rescheduleAll() {
        ChatUtils.runInBackground(() -> {
            long now = System.currentTimeMillis();

            MessageDao dao = AppDatabase.getInstance().messageDao();

            // Run the shared update statement with the current time inside a transaction
            dao.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = dao.expireStatement.acquire();
            statement.bindLong(1, now);
            dao.database.beginTransaction();
            try {
                // If the update throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the change back. The finally block releases the shared statement in either
                // case.
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
                dao.expireStatement.release(statement);
            }

            Message2[] burnedMessages = AppDatabase.getInstance().messageDao().getBurnMessages();

            for (Message2 message : burnedMessages) {
                startCountdown(message);
            }
        });
    }

    public void startCountdown(Message2 message) {
        String callerId = message.callerId;

        long now = System.currentTimeMillis();

        if (!countdowns.containsKey(callerId)) {
            // Remaining time in milliseconds. For example, a burn time 5000 ms ahead gives a 5000
            // ms timer that ticks about once per second.
            long scheduledTimeout = message.burnScheduledTimestamp - now;

            if (scheduledTimeout <= 0) {
                ChatUtils.runInBackground(() -> MessageRepository.MessageDeleter.delete(callerId));
                return;
            }

            final Handler h = new Handler(Looper.getMainLooper());

            h.post(() -> {
                // The key is checked again here because two calls can both pass the first check
                // before either timer is stored. Puts happen only on the main thread, so this
                // second check leaves one timer per key.
                if (countdowns.containsKey(callerId)) {
                    return;
                }
                CountDownTimer timer = new CountDownTimer(scheduledTimeout, 1000) {
                    @Override
                    public void onTick(long remainingMillis) {
                        ExpiringMessageManager.updateCountdown(callerId, remainingMillis);
                    }

                    @Override
                    public void onFinish() {
                        ExpiringMessageManager.updateCountdown(callerId, 0);

                        countdowns.remove(callerId);

                        ChatUtils.runInBackground(() -> {
                            try {
                                // short delay before the message is deleted
                                Thread.sleep(1500);
                                MessageRepository.MessageDeleter.delete(callerId);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                };
                countdowns.put(callerId, timer);
                timer.start();
            });
        }
    }
}
