/*
 * Turns one chat database row into a list item ready to bind. It fills the display name,
 * last-message preview, delivery icon, date label, avatar path and visibility flags. Group rows
 * are recognised by a non-empty group id, and their name and avatar file come from attachmentInfo
 * split on the _:::*:::_ separator. The preview depends on MIME type, zip info and direction. The
 * date label shows a time for today, a word for yesterday, or day and month otherwise.
 */
package chat.list;

import android.text.TextUtils;
import android.view.View;

import app.chat.content.MessageMimeTypes;
import app.chat.util.ChatUtils;
import app.chat.window.spans.MentionFormatter;
import app.download.files.MediaFileManager;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.material.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ChatListItem {
    public boolean isGroup;
    public String numberOrGroupId;
    public String callerId;
    public String name;

    public String lastMessage;
    /**
     * Drawable resource id of the delivery icon, or 0 when no icon is shown.
     */
    public int lastMessageStatus;
    public int lastMessageStatusVisibility;
    public String unseenMessageCount;
    public String date;
    public String imageUrl;
    public int counterVisibility;
    public MimeType mimeType;
    public String ocid;
    public int secretChatIconVisibility;
    public boolean encrypted;

    /**
     * Defaults to false; fromChatRecord does not set this field or typing.
     */
    public boolean forceUpdate = false;
    public boolean typing = false;

    public static ChatListItem fromChatRecord(ChatRecord chatRecord) {
        ChatListItem item = new ChatListItem();
        // A null or empty groupId means a one-to-one chat.
        item.isGroup = !TextUtils.isEmpty(chatRecord.groupId);
        item.numberOrGroupId = item.isGroup ? chatRecord.groupId : chatRecord.number;
        item.callerId = chatRecord.callerId;
        // The name falls back to the number. Otherwise it is attachmentInfo, or only the part
        // before the separator when there is one; for example, Team_:::*:::_pic.jpg gives Team.
        // The asterisk is escaped because split takes a regex, while contains matches literally.
        item.name = TextUtils.isEmpty(chatRecord.attachmentInfo) ? chatRecord.number
                : (chatRecord.attachmentInfo.contains("_:::*:::_") ? chatRecord.attachmentInfo.split("_:::\\*:::_")[0] : chatRecord.attachmentInfo);
        String thisMessage = null;
        // Branch order: text first, then rows with zip info, then other types. A Document with no
        // extraInfo falls through to the raw content at the end.
        if (chatRecord.mimeType.equals(MimeType.Text.name())) {

            // For direction 3, the part after the first ":::" loses its first character and its
            // last two. For example, x:::"hi"} splits to "hi"} and trims to hi.
            if (chatRecord.direction == 3 && chatRecord.content.split(":::").length > 1) {
                thisMessage = chatRecord.content.split(":::")[1];
                thisMessage = thisMessage.substring(1, thisMessage.length() - 2);
            } else {
                thisMessage = MentionFormatter.stripMentions(chatRecord.content);
            }

        } else if (!TextUtils.isEmpty(chatRecord.zipInfo)) {
            // Zipped plain-text content shows a generic new-message string instead of its content.
            if (chatRecord.content.contains("{{text/plain}},zipped{{true}}")) {
                thisMessage = ChatUtils.getString2(R.string.new_message);
            } else {
                thisMessage = MentionFormatter.stripMentions(chatRecord.content);
            }
        } else if (!TextUtils.isEmpty(chatRecord.extraInfo) || !chatRecord.mimeType.equals(MimeType.Document.name())) {
            if (chatRecord.mimeType.equals(MimeType.Call.name())) {
                // The missed-call wrapper is removed and the rest is checked for "audio"; anything
                // else counts as a missed video call.
                String remove = chatRecord.content.replace("MISSED_CALL:{{{", "").replace("}}}", "").contains("audio") ?
                        ChatUtils.getString2(R.string.missedAudioCall) : ChatUtils.getString2(R.string.missedVideoCall);
                thisMessage = remove;
            } else {
                String mimeNameStr = MessageMimeTypes.toDisplayName(MessageMimeTypes.fromTypeName(chatRecord.mimeType));
                // Direction 0 gets the "send" label and every other direction gets "received".
                String mimeType = chatRecord.direction == 0 ? ChatUtils.getString2(R.string.send)
                        : ChatUtils.getString2(R.string.received);
                // Image is matched ignoring case, the other names exactly. An outgoing image reads
                // as the image string, a space, then the send string. Unmatched types show only
                // their display name.
                if (mimeNameStr.equalsIgnoreCase("Image")) {
                    thisMessage = (ChatUtils.getString2(R.string.image) + " " + mimeType);
                } else if (mimeNameStr.equals("Location")) {
                    thisMessage = (ChatUtils.getString2(R.string.location) + " " + mimeType);
                } else if (mimeNameStr.equals("Contact")) {
                    thisMessage = (ChatUtils.getString2(R.string.contact) + " " + mimeType);
                } else if (mimeNameStr.equals("Document")) {
                    thisMessage = (ChatUtils.getString2(R.string.document) + " " + mimeType);
                } else if (mimeNameStr.equals("Audio")) {
                    thisMessage = (ChatUtils.getString2(R.string.audio) + " " + mimeType);
                } else if (mimeNameStr.equals("Video")) {
                    thisMessage = (ChatUtils.getString2(R.string.video) + " " + mimeType);
                } else {
                    thisMessage = mimeNameStr;
                }
            }
        } else {
            thisMessage = chatRecord.content;
        }
        item.lastMessage = thisMessage;
        item.encrypted = chatRecord.encrypted;
        // Only direction 0 rows get a delivery icon; statuses that match none of the five, and all
        // other directions, give 0.
        if (chatRecord.direction == 0) {
            if (chatRecord.deliveryStatus == MessageDeliveryStatus.Seen.getValue()) {
                item.lastMessageStatus = R.drawable.ic_chat_seen;
            } else if (chatRecord.deliveryStatus == MessageDeliveryStatus.Successful.getValue()) {
                item.lastMessageStatus = R.drawable.ic_chat_delevered;
            } else if (chatRecord.deliveryStatus == MessageDeliveryStatus.Pending.getValue()) {
                item.lastMessageStatus = R.drawable.ic_chat_send;
            } else if (chatRecord.deliveryStatus == MessageDeliveryStatus.NoReply.getValue()) {
                item.lastMessageStatus = R.drawable.ic_chat_clock;
            } else if (chatRecord.deliveryStatus == MessageDeliveryStatus.Failed.getValue()) {
                item.lastMessageStatus = R.drawable.ic_chat_failed;
            } else {
                item.lastMessageStatus = 0;
            }
        } else {
            item.lastMessageStatus = 0;
        }
        // Derived from the icon id, so the icon view is hidden exactly when there is no icon.
        item.lastMessageStatusVisibility = item.lastMessageStatus == 0 ? View.GONE : View.VISIBLE;

        item.unseenMessageCount = String.valueOf(chatRecord.unseenCount);
        String currentDate;
        long messageLong = chatRecord.timestamp;
        // The full date, year included, decides "today" and "yesterday"; the label itself shows
        // only the day and month.
        SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM", new Locale("en", "US"));
        SimpleDateFormat dayKey = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String formattedDate = format1.format(messageLong);
        String messageDay = dayKey.format(messageLong);
        String todayDate = dayKey.format(System.currentTimeMillis());

        if (todayDate.equals(messageDay)) {
            // Today's messages show 24-hour time, such as 09:05.
            SimpleDateFormat s = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            currentDate = s.format(messageLong);
        } else if (dayKey.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000).equals(messageDay)) {
            currentDate = ChatUtils.getString2(R.string.yesterday);
        } else {
            currentDate = formattedDate;
        }
        item.date = currentDate;
        // One-to-one chats use a local image path looked up by number. Group avatars default to
        // null and are set only from a usable file name in attachmentInfo.
        if (TextUtils.isEmpty(chatRecord.groupId)) {
            item.imageUrl = DialerUtils.getLocalImagePath(chatRecord.number);
        } else {
            item.imageUrl = null;
            String[] attachmentArray = null;
            if (chatRecord.attachmentInfo != null && chatRecord.attachmentInfo.contains("_:::*:::_")) {
                attachmentArray = chatRecord.attachmentInfo.split("_:::\\*:::_");
                // Only an exact two-part split is used, and the literal text "null" counts as no
                // file. For example, Team_:::*:::_pic.jpg gives pic.jpg inside the received-media
                // directory.
                if (attachmentArray.length == 2) {
                    if (!TextUtils.isEmpty(attachmentArray[1])) {
                        String fileName = attachmentArray[1];
                        if (fileName != null && !"null".equals(fileName) && !"".equals(fileName)) {
                            if (!"".equals(fileName) && !TextUtils.isEmpty(fileName)) {
                                item.imageUrl = new File(MediaFileManager.getReceivedDirectory(), fileName).getAbsolutePath();
                            }
                        }
                    }
                }
            }
        }
        // The unread badge is hidden when the unseen count is 0.
        item.counterVisibility = chatRecord.unseenCount == 0 ? View.GONE : View.VISIBLE;
        item.ocid = chatRecord.ocid;
        // The secret-chat icon follows the record's encrypted flag.
        item.secretChatIconVisibility = item.encrypted ? View.VISIBLE : View.GONE;
        return item;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getLastMessageStatus() {
        return lastMessageStatus;
    }

    public String getUnseenMessageCount() {
        return unseenMessageCount;
    }

    public boolean isTyping() {
        return typing;
    }

    @Override
    public String toString() {
        return "ChatListItem{"
                + "isGroup=" + isGroup
                + ", numberOrGroupId='" + numberOrGroupId + '\''
                + ", callerId='" + callerId + '\''
                + ", name='" + name + '\''
                + ", lastMessage='" + lastMessage + '\''
                + ", lastMessageStatus=" + lastMessageStatus
                + ", lastMessageStatusVisibility=" + lastMessageStatusVisibility
                + ", unseenMessageCount='" + unseenMessageCount + '\''
                + ", date='" + date + '\''
                + ", imageUrl='" + imageUrl + '\''
                + ", counterVisibility=" + counterVisibility
                + ", mimeType=" + mimeType
                + ", ocid='" + ocid + '\''
                + ", secretChatIconVisibility=" + secretChatIconVisibility
                + ", encrypted=" + encrypted
                + ", forceUpdate=" + forceUpdate
                + ", isTyping=" + typing
                + '}';
    }
}
