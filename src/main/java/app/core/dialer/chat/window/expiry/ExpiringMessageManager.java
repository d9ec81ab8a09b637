package app.core.dialer.chat.window.expiry;

import android.view.View;

import app.chat.MessageFormatter;
import app.chat.animation.AnimatedMessageIds;
import app.chat.viewholder.MessageViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the burn countdowns that CountdownManager runs on the rows that are bound to those
 * messages. Runs on the main thread.
 */
public class ExpiringMessageManager {
    public static final Map<String, MessageViewHolder> holders = new HashMap<>();

    /**
     * The row now shows this message; a recycled row stops showing the one it showed before.
     */
    public static void watch(String callerId, MessageViewHolder holder) {
        holders.values().remove(holder);
        holders.put(callerId, holder);
    }

    /**
     * At 0 the message's row fades out; CountdownManager deletes the message shortly after.
     */
    public static void updateCountdown(String callerId, long remainingMillis) {
        MessageViewHolder holder = holders.get(callerId);
        if (remainingMillis <= 0) {
            holders.remove(callerId);
            AnimatedMessageIds.ids.add(callerId);
        }
        if (holder == null) return;
        holder.burnRemainingTime.setText(MessageFormatter.durationFormat.format(remainingMillis));
        if (remainingMillis <= 0) {
            holder.fireAnimationHolder.setVisibility(View.VISIBLE);
            AnimatedMessageIds.playAnimation(callerId, holder.messageBubble);
        }
    }
}
