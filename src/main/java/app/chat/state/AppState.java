package app.chat.state;

import android.text.TextUtils;

/**
 * What is open in the chat window right now. The window sets it through opened, shown, hidden and
 * closed; the rows, menus, notifications and push handling read it.
 */
public class AppState {
    /** The window is created and not yet destroyed. */
    public static boolean isDialerAlive;
    /** The window is resumed. */
    public static boolean chatVisible, isInForeground;
    public static boolean isGroup, isGroupChat, isGroupChatWindow;
    public static boolean isBroadcast;
    /** The window was opened as an SMS chat. */
    public static boolean isSubscribed;
    public static boolean isEncrypted;
    /** The number of a one-to-one chat, or the group id. */
    public static String chatKey;

    public static void opened(String key, boolean group, boolean broadcast, boolean sms, boolean encrypted) {
        chatKey = key;
        isGroup = isGroupChat = isGroupChatWindow = group;
        isBroadcast = broadcast;
        isSubscribed = sms;
        isEncrypted = encrypted;
        isDialerAlive = true;
    }

    public static void shown(boolean visible) {
        chatVisible = isInForeground = visible;
    }

    public static void closed() {
        shown(false);
        isDialerAlive = false;
        chatKey = null;
    }

    /**
     * True when the chat with this number, or this group, is on screen in the same encryption
     * mode.
     */
    public static boolean isChatOpen(String number, String groupId, int encrypted) {
        if (!chatVisible || chatKey == null) return false;
        if (isEncrypted != (encrypted == 1)) return false;
        return TextUtils.isEmpty(groupId) ? !isGroup && chatKey.equals(number) : isGroup && chatKey.equals(groupId);
    }

    public static boolean isConversationOpen(String number, String groupId, int encryptionType) {
        return isChatOpen(number, groupId, encryptionType);
    }
}
