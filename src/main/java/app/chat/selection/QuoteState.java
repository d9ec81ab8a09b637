package app.chat.selection;

public class QuoteState {

    public static boolean pendingFlag = false;
    public static String pendingText;

    public static void clearPending() {
        pendingFlag = false;
        pendingText = null;
    }

}
