/*
 * Sends seen receipts for one chat from a dedicated thread. enqueue looks each id up on a
 * background thread and queues it only when the message has type 1. run blocks on the queue and
 * broadcasts one intent per id, carrying the user id, the message id and the group flag.
 */
package app.seen;

import android.content.Intent;
import android.text.TextUtils;

import app.chat.util.ChatUtils;
import app.broadcast.BroadcastSender;
import app.chat.storage.Message2;
import app.ui.TagLogger;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.seenSending.SetBlockingQueue;

public class SeenReceiptSender extends Thread {

    public static final TagLogger LOG = new TagLogger("SeenSenderThread");

    public final String userId;
    public final boolean isGroup;

    public SeenReceiptSender(String userId, boolean isGroup) {
        // Field initializers run before this body, so the queue already exists here. running is
        // set before start() so that the loop does not exit at once.
        queue.clear();

        this.userId = userId;
        this.isGroup = isGroup;

        running = true;
        start();
    }

    public final SetBlockingQueue<String> queue = new SetBlockingQueue<>(3000);

    public boolean running;

    public void enqueue(String callId) {
        if (!TextUtils.isEmpty(callId)) {
            ChatUtils.runInBackground(() -> {
                Message2 m = AppDatabase.getInstance().messageDao().getMessage(callId);

                if (m != null && m.messageType == 1) {
                    queue.add(callId);
                }
            });
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                String callId = queue.take();

                LOG.info("sending " + callId);

                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");

                intent.putExtra("seen", userId);
                intent.putExtra("callID", callId);
                intent.putExtra("isGroup", isGroup);

                BroadcastSender.send(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
