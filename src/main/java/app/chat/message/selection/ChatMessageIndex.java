package app.chat.message.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * The callerIds of the open chat's rows in list order, so a message id gives its position.
 */
public class ChatMessageIndex {
    public static final ChatMessageIndex instance = new ChatMessageIndex();

    public List<String> messageIds = new ArrayList<>();
}
