package app.chat.data;

import app.chat.storage.Message2;
import app.data.dao.MessageDao;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Writes chat messages: entries from signalling become rows, and the changes that follow a send,
 * a delete, a vote, a reaction or a link preview land on the stored rows. Every call blocks on the
 * database, so callers run it in the background.
 */
public class MessageRepository {
    public static final MessageRepository instance = new MessageRepository();

    public static MessageDao dao() {
        return AppDatabase.getInstance().messageDao();
    }

    public void insert(MessageEntry entry) {
        dao().insert(Message2.fromMessageEntry(entry));
    }

    /**
     * A file message whose upload finished shows as sent.
     */
    public void onFileUploaded(String callerId) {
        dao().updateStatus(callerId, 100);
    }

    /**
     * Keeps a cleared group in the chat list with a system row in place of its count messages.
     */
    public void deleteMessages(String groupId, long count) {
        long now = System.currentTimeMillis();
        MessageDeleter.insertSystemMessage(groupId + "_" + now, groupId, count + "", 2, now);
    }

    public static class MessageDeleter {

        public static void delete(String callerId) {
            dao().deleteByIds(Collections.singletonList(callerId));
        }

        /**
         * Deleted for everyone: the rows stay as Deleted placeholders without content or file.
         */
        public static void deleteByIds(List<String> callerIds) {
            for (String callerId : callerIds) {
                dao().execute("UPDATE messages SET mime_type = ?, messagecontent = '', filepath = NULL, link_preview_info = NULL WHERE callerid = ?", MimeType.Deleted.name(), callerId);
            }
        }

        public static void insertSystemMessage(String callerId, String groupId, String content, int messageType, long time) {
            Message2 message = Message2.builder()
                    .setCallerId(callerId)
                    .setGroupId(groupId)
                    .setContent(content)
                    .setMessageType(messageType)
                    .setMimeType(MimeType.System)
                    .setDate(new Date(time))
                    .setDisplayTime(new Date(time))
                    .setReceived(new Date(time))
                    .setDeliveryStatus(200)
                    .setEncrypted(false)
                    .setDecrypted(true)
                    .setIsReadyForView(true)
                    .build();
            dao().insert(message);
        }

        public static void updatePoll(String callerId, String content, long time) {
            dao().execute("UPDATE messages SET messagecontent = ?, received = ? WHERE callerid = ?", content, time, callerId);
        }
    }

    public static class MessageUpdater {

        /**
         * Rewrites the row unchanged so that the lists showing it load its reactions again.
         */
        public static void updateIsReactionReceived(String callerId, String content) {
            dao().updateMessageContent(content, callerId);
        }

        public static void updateLinkPreviewInformation(String previewInfo, String callerId) {
            dao().execute("UPDATE messages SET link_preview_info = ? WHERE callerid = ?", previewInfo, callerId);
        }
    }
}
