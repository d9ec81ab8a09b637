package app.chat.data;

import android.text.TextUtils;

import app.chat.storage.Message2;
import app.sms.SmsMessage2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Date;

/**
 * Keeps SMS sent through the server among the chat messages, as message type 3, and follows their
 * state as the server reports it.
 */
public class SmsNotifier {
    public static final SmsNotifier instance = new SmsNotifier();

    public void saveMessage(SmsMessage2 sms) {
        Message2 message = Message2.builder()
                .setCallerId(sms.tag)
                .setNumber(sms.destination)
                .setGroupId(TextUtils.isEmpty(sms.groupId) ? null : sms.groupId)
                .setContent(sms.messageText)
                .setMessageType(3)
                .setDeliveryStatus(sms.status)
                .setMimeType(MimeType.Text)
                .setDate(new Date(sms.timestamp))
                .setDisplayTime(new Date(sms.timestamp))
                .setReceived(new Date(sms.timestamp))
                .setEncrypted(false)
                .setDecrypted(true)
                .setIsReadyForView(true)
                .build();
        AppDatabase.getInstance().messageDao().insert(message);
    }

    /**
     * Remembers the server's message id of the SMS sent with this request id.
     */
    public void updateMessageId(String requestId, String messageId) {
        AppDatabase.getInstance().messageDao().execute("UPDATE messages SET query_id = ? WHERE callerid = ?", messageId, requestId);
    }

    /**
     * Status 1 is delivered; any other reported status is a failure.
     */
    public void updateMessageStatus(String messageId, int statusCode) {
        AppDatabase.getInstance().messageDao().execute("UPDATE messages SET deliverystatus = ? WHERE query_id = ? OR callerid = ?",
                statusCode == 1 ? 200 : 404, messageId, messageId);
    }
}
