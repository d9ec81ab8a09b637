package app.chat;

import android.database.Cursor;
import android.text.TextUtils;

import app.chat.content.MessageMimeTypes;
import app.chat.media.DownloadManager;
import app.chat.storage.Message2;
import app.chat.storage.Reaction;
import app.viewer.PdfViewer;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.io.File;
import java.util.List;

/**
 * One chat message as the chat screens show it, made from a stored Message2 row. The screens read
 * the same value under several names (id, messageId and callerId; content and text; mimeType and
 * type ...), so each name is filled from the one column it stands for.
 */
public class ChatMessage {
    public String id, messageId, callerId;
    public String ocid, destination;
    public String number, fromUser;
    public String groupId;
    public String content, text, callInfo;
    public MimeType mimeType, type;
    /** 0 outgoing, 1 incoming, 3/4/5 SMS rows, as stored in messagetype. */
    public int messageType, direction;
    /** Delivery codes: 200 delivered, 3210 seen, 100 sent, -1 pending, 404 failed, 4137 downloading. */
    public int deliveryStatus, messageStatus, status;
    /** Milliseconds; sentTime is the same instant in seconds. */
    public long time, timestamp, sentTime;
    public long scheduledTime, reminderTime;
    public long burnTimeout;
    public int editCount;
    public String filePath, fileUrl, fileName;
    public String pageInfoJson;
    public String linkPreviewJson;
    public boolean isConfide, confide, confidential;
    public boolean isImportant, starred, flagged;
    public boolean isLargeText;
    public String quoteId, quotedContent, quotedFilePath, quotedNumber;
    public MimeType quotedMimeType;
    public int toneOffer;
    public List<Reaction> reactions;
    /** Set by the list adapter from the neighbouring rows. */
    public boolean showDate, showDayHeader, isFirstInGroup;
    /** -1 marks a delete-for-everyone send. */
    public int state;

    public ChatMessage() {
    }

    /**
     * Reads a row of the messages table.
     */
    public ChatMessage(Cursor cursor) {
        set(string(cursor, "callerid"), string(cursor, "ocid"), string(cursor, "number"), string(cursor, "groupid"),
                string(cursor, "messagecontent"), integer(cursor, "messagetype"), integer(cursor, "deliverystatus"),
                integer(cursor, "date"), integer(cursor, "futuresendtime"), integer(cursor, "burn_timer_millis"),
                (int) integer(cursor, "editcount"), string(cursor, "filepath"), string(cursor, "link_preview_info"),
                integer(cursor, "is_confined") == 1, integer(cursor, "importance_status") == 1, integer(cursor, "is_emo_only") == 1,
                string(cursor, "qcid"), string(cursor, "quote_preview_content"), string(cursor, "quote_file_path"),
                string(cursor, "quote_from_user"));
        String mime = string(cursor, "mime_type");
        mimeType = type = TextUtils.isEmpty(mime) ? MessageMimeTypes.detectMimeType(content) : MessageMimeTypes.fromTypeName(mime);
    }

    /**
     * Also loads the reactions given to the message and reads a PDF's pages, so it must run off
     * the main thread, as the paged lists that call it do.
     */
    public static ChatMessage fromMessage(Message2 m) {
        ChatMessage message = new ChatMessage();
        message.set(m.callerId, m.ocid, m.number, m.groupId, m.content, m.messageType, m.deliveryStatus,
                m.date.getTime(), m.futureSendTime, m.melteTraMillis, m.editCount, m.filePath, m.linkPreviewInfo,
                m.isConfined, m.importanceStatus, m.isEmoOnly, m.qcid, m.quotePreviewContent, m.quoteFilePath,
                m.quoteFromUser);
        message.mimeType = message.type = m.mimeType;
        if (m.mimeType == MimeType.Document && m.filePath != null && m.filePath.toLowerCase().endsWith(".pdf")) {
            message.pageInfoJson = new PdfViewer(m).getPageInfoJson();
        }
        message.reactions = AppDatabase.getInstance().reactionDao().getReactionsByOcid(message.destination);
        return message;
    }

    private void set(String callerId, String ocid, String number, String groupId, String content, long messageType,
                     long deliveryStatus, long time, long scheduledTime, long burnTimeout, int editCount, String filePath,
                     String linkPreviewJson, boolean confide, boolean important, boolean largeText, String quoteId,
                     String quotedContent, String quotedFilePath, String quotedNumber) {
        this.id = this.messageId = this.callerId = callerId;
        this.ocid = ocid;
        // Reactions and votes name their message by its ocid, which the sender sets to its callerId.
        this.destination = TextUtils.isEmpty(ocid) ? callerId : ocid;
        this.number = this.fromUser = number;
        this.groupId = groupId;
        this.content = this.text = this.callInfo = content == null ? "" : content;
        this.messageType = this.direction = (int) messageType;
        this.deliveryStatus = this.messageStatus = this.status = (int) deliveryStatus;
        this.time = this.timestamp = time;
        this.sentTime = time / 1000;
        this.scheduledTime = this.reminderTime = scheduledTime;
        this.burnTimeout = burnTimeout;
        this.editCount = editCount;
        this.fileUrl = fileUrl(this.content);
        // A received file lands where DownloadManager puts it.
        this.filePath = TextUtils.isEmpty(filePath) && fileUrl != null ? DownloadManager.localFile(fileUrl).getAbsolutePath() : filePath;
        this.fileName = TextUtils.isEmpty(this.filePath) ? "" : new File(this.filePath).getName();
        this.linkPreviewJson = linkPreviewJson;
        this.isConfide = this.confide = this.confidential = confide;
        this.isImportant = this.starred = this.flagged = important;
        this.isLargeText = largeText;
        this.quoteId = quoteId;
        this.quotedContent = quotedContent;
        this.quotedFilePath = quotedFilePath;
        this.quotedNumber = quotedNumber;
        this.quotedMimeType = quotedContent == null ? null : MessageMimeTypes.detectMimeType(quotedContent);
    }

    /**
     * The server path of a received file, "sendFILE:{{{path:::::caption}}}"; null for other content.
     */
    public static String fileUrl(String content) {
        if (content == null || !content.startsWith("sendFILE:{{{") || !content.endsWith("}}}")) return null;
        return content.substring("sendFILE:{{{".length(), content.length() - 3).split(":::::")[0];
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long integer(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChatMessage && TextUtils.equals(((ChatMessage) o).callerId, callerId);
    }

    @Override
    public int hashCode() {
        return callerId == null ? 0 : callerId.hashCode();
    }
}
