package app.dialer.core.chat.window.burn;

import app.chat.ChatMessage;
import app.chat.MessageFormatter;
import app.chat.viewholder.MessageViewHolder;
import app.core.dialer.chat.window.expiry.ExpiringMessageManager;

/**
 * Burn-after-reading on a message row: the row shows the message's burn time and then its
 * countdown.
 */
public class BurnFeature {
    public static void startBurnCountdown(MessageViewHolder holder, ChatMessage message) {
        holder.burnRemainingTime.setText(MessageFormatter.durationFormat.format(message.burnTimeout));
        ExpiringMessageManager.watch(message.callerId, holder);
    }
}
