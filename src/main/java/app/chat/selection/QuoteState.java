package app.chat.selection;

public class QuoteState {

    public static boolean pendingFlag = false;
    public static String pendingText;
    /** A message is being quoted in the chat window; messageId is its callerId. */
    public static boolean active;
    public static String messageId;

    public static void clearPending() {
        pendingFlag = false;
        pendingText = null;
    }

}
