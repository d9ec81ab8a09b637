/*
 * Holds static state for moving the chat to a row and briefly marking it. scrollToMessage records
 * the id and posts a scroll event. highlight works on a background thread: it finds the text's row
 * in SearchIndex.displayTexts, clears the previously marked row, scrolls, waits 500 ms, marks the
 * row, and then a one-shot timer clears it after 1 s. If highlight is called again while a timer
 * is pending, it cancels that timer first, so the old row is cleared through highlightIndex
 * instead.
 */
package app.chat.selection;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;

import java.util.Timer;
import java.util.TimerTask;

public class MentionHandler {

    /**
     * Non-null while a mark is waiting to be cleared; writes to it happen under the class lock.
     */
    public static Timer highlightTimer = null;
    public static String highlightedText = null;
    /**
     * The last marked row. It starts at 0, so the first call posts UnHighlight for row 0.
     */
    public static int highlightIndex = 0;
    /** The message a tapped quote points at; its row is marked until the window clears it. */
    public static String highlightedMessageId = null;

    public static void scrollToMessage(String messageId) {
        if (messageId == null) return;
        highlightedMessageId = messageId;
        ChatUtils.postEvent(ChatWindowEvent.ScrollToPosition, messageId);
    }

    // Scrolls to the message with the given text and highlights it for a short time.
    public static void highlight(String text) {
        ChatUtils.runInBackground(() -> {
            // A null text returns without changing any state.
            if (text == null) return;
            highlightedText = text;
            if (highlightTimer == null) {
                // indexOf compares with equals and returns the first hit, so repeated texts always
                // resolve to the earliest row. If there is no hit, only highlightedText changes.
                int index = SearchIndex.INSTANCE.displayTexts.indexOf(text);
                if (index != -1) {
                    ChatUtils.postEvent(ChatWindowEvent.UnHighlight, highlightIndex);
                    highlightIndex = index;

                    ChatUtils.postEvent(ChatWindowEvent.ScrollToPosition, index);
                    try {
                        // Sleeping puts half a second between the scroll event and the Highlight
                        // event.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ChatUtils.postEvent(ChatWindowEvent.Highlight, index);

                    final Timer timer = new Timer();
                    synchronized (MentionHandler.class) {
                        highlightTimer = timer;
                    }
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            highlightedText = null;
                            ChatUtils.postEvent(ChatWindowEvent.UnHighlight, index);
                            // Cancelling ends this one-shot timer's thread.
                            timer.cancel();
                            synchronized (MentionHandler.class) {
                                // The identity check stops an old timer from clearing a newer one
                                // that replaced it.
                                if (highlightTimer == timer) highlightTimer = null;
                            }
                        }
                    }, 1000);


                }
            } else {
                synchronized (MentionHandler.class) {
                    // Cancelling the pending timer means its UnHighlight never fires; the post
                    // below clears that row by highlightIndex.
                    if (highlightTimer != null) highlightTimer.cancel();
                    highlightTimer = null;
                }
                int index = SearchIndex.INSTANCE.displayTexts.indexOf(text);
                if (index != -1) {
                    ChatUtils.postEvent(ChatWindowEvent.UnHighlight, highlightIndex);
                    highlightIndex = index;

                    ChatUtils.postEvent(ChatWindowEvent.ScrollToPosition, index);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ChatUtils.postEvent(ChatWindowEvent.Highlight, index);

                    final Timer timer = new Timer();
                    synchronized (MentionHandler.class) {
                        highlightTimer = timer;
                    }
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            highlightedText = null;
                            ChatUtils.postEvent(ChatWindowEvent.UnHighlight, index);
                            timer.cancel();
                            synchronized (MentionHandler.class) {
                                if (highlightTimer == timer) highlightTimer = null;
                            }
                        }
                    }, 1000);

                }
            }
        });
    }

}
