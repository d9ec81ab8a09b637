package app.chat.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;

/**
 * A message row that also takes the selection, quote and confide taps of MessageViewHolder.
 */
public class BaseMessageHolder extends MessageViewHolder {

    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        setListeners(message);
    }
}
