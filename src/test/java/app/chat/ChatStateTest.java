package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.state.AppState;

import com.elvalio.itelmobiledialer.chat.chatWindow.seenSending.SetBlockingQueue;

import org.junit.After;
import org.junit.Test;

/**
 * Whether a message's chat is on screen decides if it arrives read and if it is notified; seen
 * receipts go out once per message.
 */
public class ChatStateTest {
    @After
    public void closeChat() {
        AppState.closed();
    }

    @Test
    public void aChatCountsAsOpenOnlyWhileShownForTheSameTargetAndEncryption() {
        AppState.opened("555", false, false, false, false);
        assertFalse(AppState.isChatOpen("555", "", 0));

        AppState.shown(true);
        assertTrue(AppState.isChatOpen("555", "", 0));
        assertTrue(AppState.isConversationOpen("555", null, 0));
        assertFalse(AppState.isChatOpen("555", "", 1));
        assertFalse(AppState.isChatOpen("777", "", 0));
        assertFalse(AppState.isChatOpen("555", "555", 0));

        AppState.shown(false);
        assertFalse(AppState.isChatOpen("555", "", 0));
    }

    @Test
    public void aGroupMessageMatchesTheOpenGroupNotItsSender() {
        AppState.opened("g-1", true, false, false, true);
        AppState.shown(true);
        assertTrue(AppState.isChatOpen("555", "g-1", 1));
        assertFalse(AppState.isChatOpen("g-1", "", 1));
        assertFalse(AppState.isChatOpen("555", "g-2", 1));
    }

    @Test
    public void aWaitingSeenReceiptIsQueuedOnceAndTakenInOrder() throws InterruptedException {
        SetBlockingQueue<String> queue = new SetBlockingQueue<>(2);
        assertTrue(queue.add("a"));
        assertFalse(queue.add("a"));
        assertTrue(queue.add("b"));
        assertFalse(queue.add("c"));
        assertEquals("a", queue.take());
        assertTrue(queue.add("a"));
        assertEquals("b", queue.take());
        assertEquals("a", queue.take());
    }
}
