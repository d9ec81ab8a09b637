package app.chat.row;

/**
 * The chat window's input row while it takes a plain text message.
 */
public interface TextMessageRow {
    void onText(String text);
}
