/*
 * Room entity for one chat message in the messages table, with conversion to and from the
 * signalling MessageEntry. fromMessageEntry first picks a MimeType and then runs side effects for
 * special types. Link messages start an asynchronous preview fetch that later writes into the
 * stored row by callerId. Poll votes are merged into the referenced poll, a poll absorbs and
 * deletes the messages found for its ocid, and reactions are inserted or updated in the reaction
 * table. It then builds the entity through the Builder, whose fields the private constructor
 * copies, while toMessageEntry maps a subset back.
 */
package app.chat.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.cache.UserSession;
import app.chat.content.MessageMimeTypes;
import app.chat.data.MessageRepository;
import app.chat.data.ReactionRepository;
import app.chat.linkpreview.LinkPreview;
import app.chat.linkpreview.LinkPreviewCallback;
import app.chat.linkpreview.TextSanitizer;
import app.chat.util.ChatUtils;
import app.database.AppConstants;
import app.message.PollData;
import app.message.PollVote;
import app.message.ReactionMessage;
import app.util.StringUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "messages")
public class Message2 extends BaseEntity {

    /**
     * The Builder has no setter for id, so every instance made by build() carries 100; only direct
     * assignment after construction changes it.
     */
    public int id = 100;

    /**
     * callerId is the primary key and is never generated, so the caller supplies it; the link
     * preview, poll and reaction updates in fromMessageEntry all locate rows by this value.
     */
    @PrimaryKey(autoGenerate = false)
    @NonNull
    @ColumnInfo(name = "callerid", index = true)
    public String callerId = "defaultCallerId";

    @NonNull
    public String number = "";

    /**
     * date holds the raw MessageEntry.time, while displayTime holds the same time shifted by the
     * session offset; toMessageEntry sends date back, not displayTime.
     */
    @ColumnInfo(name = "date")
    @NonNull
    public Date date = AppConstants.createdAt;

    @ColumnInfo(name = "display_time")
    @NonNull
    public Date displayTime = new Date(0);

    @ColumnInfo(name = "messagecontent")
    @NonNull
    public String content = "";

    /**
     * fromMessageEntry never sets this; the link preview callback later writes a JSON object with
     * title, description, url and image keys through MessageRepository, addressed by callerId.
     */
    @ColumnInfo(name = "link_preview_info")
    public String linkPreviewInfo;

    @ColumnInfo(name = "notification")
    public int status;

    /**
     * For a fresh message (editCount 0) this is the local time of conversion; for an edit it is
     * the time the DAO reports for this callerId.
     */
    @ColumnInfo(name = "received")
    public Date received = new Date(0);

    @ColumnInfo(name = "editcount")
    public int editCount = 0;

    @ColumnInfo(name = "futuresendtime")
    public long futureSendTime = 0;

    @ColumnInfo(name = "send_original_timestamp")
    public int sendOriginalTimestamp;

    @ColumnInfo(name = "groupid")
    public String groupId = null;

    @ColumnInfo(name = "query_id")
    public String queryId = null;

    @ColumnInfo(name = "test")
    public int test;

    public String ocid = null;

    public String qcid = null;

    @ColumnInfo(name = "filepath")
    public String filePath = null;

    /**
     * Narrowed to short in toMessageEntry, as are deliveryStatus and status, so values outside the
     * short range wrap around there.
     */
    @ColumnInfo(name = "messagetype")
    public int messageType = 2;

    @ColumnInfo(name = "deliverystatus")
    public int deliveryStatus = 2;

    /**
     * Chosen at the start of fromMessageEntry, before any other step; toMessageEntry sends it as
     * the enum constant's name.
     */
    @ColumnInfo(name = "mime_type")
    public MimeType mimeType = AppConstants.defaultType;

    @ColumnInfo(name = "quote_preview_content")
    public String quotePreviewContent = null;

    @ColumnInfo(name = "quote_from_user")
    public String quoteFromUser = null;  //Who has sent the message

    @ColumnInfo(name = "quote_file_path")
    public String quoteFilePath = null;

    @ColumnInfo(name = "is_emo_only")
    public boolean isEmoOnly = false; // if the message has only emoji and no other characters

    @ColumnInfo(name = "is_confined")
    public boolean isConfined = false;

    @ColumnInfo(name = "importance_status")
    public boolean importanceStatus = false;

    @ColumnInfo(name = "broadcast_message_id")
    public String broadcastMessageId;

    @ColumnInfo(name = "is_encrypted")
    public boolean isEncrypted = false;

    /**
     * The entity and the Builder disagree on defaults: here isEncrypted is false and isDecrypted
     * true, but the Builder starts with isEncrypted true and isDecrypted false, so unset flags
     * depend on which path created the object.
     */
    @ColumnInfo(name = "is_decrypted")
    public boolean isDecrypted = true;

    @ColumnInfo(name = "long_message")
    public String longMessage = null;

    @ColumnInfo(name = "is_im_ready_for_view")
    public boolean isImReadyForView = false;

    /**
     * Stored in the burn_timer_millis column with -1 as default in both entity and Builder; unlike
     * burnScheduledTimestamp, toMessageEntry copies it.
     */
    @ColumnInfo(name = "burn_timer_millis")
    public long melteTraMillis = -1;

    @ColumnInfo(name = "burn__scheduled_timestamp")
    public long burnScheduledTimestamp = -1;

    /**
     * The Builder field of the same name has no setter, so built messages always get 0, and
     * toMessageEntry does not send it.
     */
    @ColumnInfo(name = "seentime")
    public long seenTime = 0;

    /**
     * Room uses this public constructor when reading rows; fields keep the defaults above until
     * Room or the caller assigns them.
     */
    public Message2() {

    }

    /**
     * Converts an incoming entry and, by type, writes related rows first; it may change
     * messageEntry (status, ready-for-view flag, poll content) before those values are copied, so
     * the branches must run before the build. The DAO calls here are made directly on the calling
     * thread.
     */
    public static Message2 fromMessageEntry(MessageEntry messageEntry) {

        MimeType mimeType;

        // A "system" number forces MimeType.System without looking at content, so such messages
        // never enter the link, poll or reaction branches.
        if ("system".equals(messageEntry.number)) {
            mimeType = MimeType.System;
        } else {
            mimeType = MessageMimeTypes.detectMimeType(messageEntry.content);
        }

        long lastMessageTime;
        // Only the first URL found in the content is used for the preview.
        if (mimeType == MimeType.Link) {
            // link processing
            String url = ChatUtils.extractUrls(messageEntry.content).get(0);
            // The URL keeps the content's casing, so it is located in the content itself.
            int urlIndex = messageEntry.content.indexOf(url);
            String httpString = messageEntry.content.substring(urlIndex, urlIndex + url.length());
            if (!httpString.startsWith("http")) {
                httpString = StringUtils.addPrefix("http://", httpString);
            }
            TextSanitizer sanitizer = new TextSanitizer();
            // Text containing @ is never fetched, so email-like strings get no preview.
            if (!httpString.contains("@")) {
                sanitizer.fetchLinkPreview(new LinkPreviewCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(LinkPreview preview, boolean isNull) {
                        // isNull or an empty url means no preview was found, and nothing is
                        // written.
                        if (!isNull && !preview.url.equals("")) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("title", preview.title);
                                jsonObject.put("description", preview.description);
                                jsonObject.put("url", preview.url);
                                // The first image wins; a relative path is joined to baseUrl, and
                                // with no images the image key holds the text "null" rather than a
                                // JSON null.
                                if (preview.images.size() > 0) {
                                    if (preview.images.get(0).startsWith("http")) {
                                        jsonObject.put("image", preview.images.get(0));
                                    } else {
                                        jsonObject.put("image", preview.baseUrl + preview.images.get(0));
                                    }
                                } else {
                                    jsonObject.put("image", "null");
                                }

                                String previewString = jsonObject.toString();

                                // The write runs off the calling thread and targets the row by
                                // messageEntry.callerId; the Message2 returned below never
                                // receives this preview itself.
                                ChatUtils.runInBackground(() -> MessageRepository.MessageUpdater.updateLinkPreviewInformation(previewString, messageEntry.callerId));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, httpString);
            }
        } else if (mimeType == MimeType.PollVote) {
            // The vote's qcid names the poll message it belongs to.
            String refId = messageEntry.qcid;
            // This status, like the ready-for-view flag cleared at the end of the branch, flows
            // into the built message, so the vote is stored with status 0 and not ready for view.
            messageEntry.status = 0;
            Message2 messageFromRefId = AppDatabase.getInstance().messageDao().getMessageByQcid(refId);
            // When no poll is found, the vote is applied nowhere and only the vote message itself
            // is built.
            if (messageFromRefId != null) {
                PollVote voteData = null;
                try {
                    voteData = (PollVote) ChatUtils.parseInteractiveMessage(messageEntry.content);
                    PollData pollData = (PollData) ChatUtils.parseInteractiveMessage(messageFromRefId.content);
                    // currentPollData is the same object as pollData, so votes changed in the loop
                    // are part of what gets serialized.
                    PollData currentPollData = pollData;

                    boolean isNewUser = true;
                    boolean needsUpdate = false;

                    // Per user the newest timestamp wins: with a stored vote from user A at 100,
                    // an incoming vote at 150 replaces its optionIndex and timestamp, while one at
                    // 100 or 90 changes nothing and no update is written.
                    for (PollVote pollVote : currentPollData.votes) {
                        if (pollVote.userId.equals(voteData.userId)) {
                            isNewUser = false;
                            if (voteData.timestamp > pollVote.timestamp) {
                                pollVote.optionIndex = voteData.optionIndex;
                                pollVote.timestamp = voteData.timestamp;
                                needsUpdate = true;
                            }
                        }
                    }

                    if (isNewUser) {
                        pollData.votes.add(voteData);
                        needsUpdate = true;
                    }
                    if (needsUpdate) {
                        // The poll row is rewritten only when something changed, passing the
                        // vote's time.
                        MessageRepository.MessageDeleter.updatePoll(messageFromRefId.callerId, ChatUtils.serializePollMessage(pollData), messageEntry.time);
                    }
                } catch (JSONException e) {
                    // A parse failure skips the merge, but the vote message is still built.
                    e.printStackTrace();
                }
            }
            messageEntry.setIsReadyForView(0);
        } else if (mimeType == MimeType.Poll) {
            try {
                // An incoming poll reads every message stored under its ocid as a vote, merges
                // each with the same newest-timestamp rule, and deletes it, so those rows end up
                // as votes inside the poll content.
                PollData pollData = (PollData) ChatUtils.parseInteractiveMessage(messageEntry.content);
                String ocid = messageEntry.ocid;
                List<Message2> messageToDeleteList = AppDatabase.getInstance().messageDao().getMessagesByOcid(ocid);

                for (Message2 messageToDelete : messageToDeleteList) {
                    PollVote voteData;
                    try {
                        voteData = (PollVote) ChatUtils.parseInteractiveMessage(messageToDelete.content);
                    } catch (JSONException e) {
                        // A row that fails to parse as a vote is skipped and stays in the table.
                        e.printStackTrace();
                        continue;
                    }

                    boolean isNewUser = true;

                    for (PollVote pollVote : pollData.votes) {
                        if (pollVote.userId.equals(voteData.userId)) {
                            isNewUser = false;
                            if (voteData.timestamp > pollVote.timestamp) {
                                pollVote.optionIndex = voteData.optionIndex;
                                pollVote.timestamp = voteData.timestamp;
                            }
                        }
                    }
                    if (isNewUser) {
                        pollData.votes.add(voteData);
                    }
                    AppDatabase.getInstance().messageDao().delete(messageToDelete);
                }
                // The merged poll replaces the entry content, so the built message carries the
                // folded-in votes.
                messageEntry.content = ChatUtils.serializePollMessage(pollData);

            } catch (JSONException e) {
                // If the poll itself fails to parse, nothing is merged or deleted and the content
                // stays as received.
                e.printStackTrace();
            }
        } else if (mimeType == MimeType.Reaction) {
            // Reactions, like votes, are stored with status 0 and not ready for view.
            messageEntry.status = 0;
            messageEntry.setIsReadyForView(0);

            try {
                ReactionMessage reactionMessage = (ReactionMessage) ChatUtils.parseInteractiveMessage(messageEntry.content);
                if (reactionMessage != null) {
                    String qcid = messageEntry.qcid;
                    // Stored reactions are keyed by the qcid of the message reacted to, held in
                    // Reaction's ocid column.
                    List<Reaction> reactionList = AppDatabase.getInstance().reactionDao().getReactionsByOcid(qcid);

                    boolean updateReaction = false;
                    boolean insertReaction = true;
                    boolean needsUpdate = false;

                    // Per sender the newer reactionTime wins: a stored reaction from B at 200 is
                    // updated by an incoming one at 250 and left alone by one at 200 or earlier,
                    // and a sender with no stored row is inserted. If several rows share the
                    // sender, the last one in the list decides.
                    for (Reaction reaction : reactionList) {
                        if (reaction.sender.equals(reactionMessage.sender)) {
                            if (reactionMessage.reactionTime > reaction.reactionTime) {
                                updateReaction = true;
                                insertReaction = false;
                            } else {
                                updateReaction = false;
                                insertReaction = false;
                            }
                        }
                    }

                    // Either an insert or an update flags the reacted-to message as having
                    // received a reaction.
                    needsUpdate = updateReaction || insertReaction;

                    if (insertReaction) {
                        Reaction reaction = new Reaction();
                        reaction.ocid = messageEntry.qcid;
                        reaction.sender = reactionMessage.sender;
                        reaction.reactionTime = reactionMessage.reactionTime;
                        reaction.reactionIndex = reactionMessage.reactionIndex;
                        AppDatabase.getInstance().reactionDao().insert(reaction);
                    }

                    if (updateReaction) {
                        ReactionRepository.ReactionUpdater.updateReaction(messageEntry.qcid, reactionMessage.sender, reactionMessage.reactionIndex, reactionMessage.reactionTime);
                    }
                    if (needsUpdate) {
                        String qcidReaction = messageEntry.qcid;
                        // If that message is not found, the reaction row is still written but no
                        // message is flagged.
                        Message2 messageData = AppDatabase.getInstance().messageDao().getMessageByQcid(qcidReaction);
                        if (messageData != null) {
                            MessageRepository.MessageUpdater.updateIsReactionReceived(messageData.callerId, messageData.content);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh message gets the current local time as received; an edit reuses the time the DAO
        // returns for this callerId and falls back to now when that is 0 ms.
        if (messageEntry.editCount == 0) {
            lastMessageTime = System.currentTimeMillis();
        } else {
            lastMessageTime = AppDatabase.getInstance().messageDao().getLastMessageTime(messageEntry.callerId).getTime();
            if (lastMessageTime == 0) {
                lastMessageTime = System.currentTimeMillis();
            }
        }

        // An empty or null groupId becomes null, so a round trip through toMessageEntry, which
        // writes "" for no group, restores null. displayTime subtracts the session offset: time
        // 1,000,000 with offset 3,000 gives 997,000, while date keeps 1,000,000. setEmoOnly needs
        // the whole content to match the character class, and because of the * empty content also
        // counts. queryId, seenTime, linkPreviewInfo and importanceStatus keep Builder defaults.
        Builder builder = Message2.builder()
                .setGroupId(TextUtils.isEmpty(messageEntry.groupId) ? null : messageEntry.groupId)
                .setNumber(messageEntry.number)
                .setDate(new Date(messageEntry.time))
                .setDisplayTime(new Date(messageEntry.time - UserSession.getTimeOffset()))
                .setStatus(messageEntry.status)
                .setContent(messageEntry.content)
                .setMessageType(messageEntry.type)
                .setCallerId(messageEntry.callerId)
                .setDeliveryStatus(messageEntry.delivery_status)
                .setEmoOnly(messageEntry.content.matches("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee\\uDD13\\uD83E\\uDD11\\uD83E\\uDD17\\uD83E\\uDD12\\uD83E\\uDD15\\uD83E\\uDD14\\uD83E\\uDD16\\uD83E\\uDD13]*)"))
                .setOcid(messageEntry.ocid)
                .setQcid(messageEntry.qcid)
                .setQuotePreviewContent(messageEntry.quoteData)
                .setQuoteFromUser(messageEntry.quoteFromUser)
                .setQuoteFilePath(messageEntry.quoteMessageFilePath)
                .setLongMessage(messageEntry.longMessage)
                .setIsReadyForView(messageEntry.getIsReadyForView() == 1)
                .setReceived(new Date(lastMessageTime))
                .setMimeType(mimeType)
                .setEditCount(messageEntry.editCount)
                .setFilePath(messageEntry.filePath)
                .setIsConfined(messageEntry.isConfide)
                .setEncrypted(messageEntry.isEncrypted == 1)
                .setDecrypted(messageEntry.isDecrypted == 1)
                .setMelteTraMillis(messageEntry.melteTraMillis)
                .setFutureSendTime(messageEntry.futureSendTime)
                .setSendOriginalTimestamp(messageEntry.sendOriginalTimestampFlag);

        return builder.build();
    }

    /**
     * The Builder constructor is private, so this is the only way to get one.
     */
    public static Message2.Builder builder() {
        return new Builder();
    }

    /**
     * Copies every Builder field; the entity field test has no Builder counterpart and stays 0.
     */
    private Message2(Builder builder) {
        id = builder.id;
        callerId = builder.callerId;

        groupId = builder.groupId;
        number = builder.number;

        filePath = builder.filePath;

        messageType = builder.messageType;

        deliveryStatus = builder.deliveryStatus;
        date = builder.date;
        content = builder.content;
        status = builder.status;
        received = builder.received;

        editCount = builder.editCount;
        futureSendTime = builder.futureSendTime;
        sendOriginalTimestamp = builder.sendOriginalTimestamp;

        seenTime = builder.seenTime;
        queryId = builder.queryId;
        mimeType = builder.mimeType;
        isDecrypted = builder.isDecrypted;
        isEncrypted = builder.isEncrypted;
        ocid = builder.ocid;
        qcid = builder.qcid;

        quotePreviewContent = builder.quotePreviewContent;
        quoteFromUser = builder.quoteFromUser;
        quoteFilePath = builder.quoteFilePath;
        isEmoOnly = builder.isEmoOnly;

        displayTime = builder.displayTime;

        longMessage = builder.longMessage;
        isImReadyForView = builder.isReadyForView;

        melteTraMillis = builder.melteTraMillis;
        burnScheduledTimestamp = builder.burnScheduledTimestamp;

        isConfined = builder.isConfined;
        linkPreviewInfo = builder.linkPreviewInfo;
        importanceStatus = builder.importanceStatus;
    }

    /**
     * time comes from date, and displayTime, received, seenTime, linkPreviewInfo,
     * burnScheduledTimestamp, isEmoOnly, importanceStatus and sendOriginalTimestamp are not
     * carried over.
     */
    public MessageEntry toMessageEntry() {
        MessageEntry messageEntry = new MessageEntry();

        // No group, whether null or empty, is sent as "" with isGroup false.
        messageEntry.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        messageEntry.isGroup = !TextUtils.isEmpty(groupId);
        messageEntry.melteTraMillis = melteTraMillis;
        messageEntry.callerId = callerId;
        messageEntry.content = content;
        // An int cast to short keeps only the low 16 bits, so 70000 becomes 4464.
        messageEntry.delivery_status = (short) deliveryStatus;
        messageEntry.editCount = editCount;
        messageEntry.filePath = filePath;
        messageEntry.futureSendTime = futureSendTime;
        messageEntry.id = id;
        messageEntry.isConfide = isConfined;
        messageEntry.isDecrypted = isDecrypted ? 1 : 0;
        messageEntry.isEncrypted = isEncrypted ? 1 : 0;
        messageEntry.longMessage = longMessage;
        messageEntry.melteTraMillis = melteTraMillis;
        messageEntry.mimeType = mimeType.name();
        messageEntry.number = number;
        messageEntry.ocid = ocid;
        messageEntry.qcid = qcid;
        messageEntry.query_id = queryId;
        messageEntry.quoteData = quotePreviewContent;
        messageEntry.quoteFromUser = quoteFromUser;
        messageEntry.quoteMessageFilePath = quoteFilePath;
        messageEntry.status = (short) status;
        messageEntry.time = date.getTime();
        messageEntry.type = (short) messageType;
        messageEntry.setIsReadyForView(isImReadyForView ? 1 : 0);

        return messageEntry;
    }

    public static final class Builder {
        private int id = 100;
        private String callerId = "defaultCallerId";

        /**
         * Unlike the entity field, which defaults to null, an unset groupId here is
         * AppConstants.placeholder; fromMessageEntry always sets it.
         */
        private String groupId = AppConstants.placeholder;
        private String number = "";

        private String filePath = null;
        private int messageType = 2;
        private int deliveryStatus = 2;
        private Date date = AppConstants.createdAt;
        private Date displayTime = new Date(0);
        private String content = "";
        private int status;
        private Date received = new Date(0);
        private int editCount = 0;
        private long futureSendTime = 0;
        private int sendOriginalTimestamp;
        private long seenTime = 0;
        private String queryId = null;
        private MimeType mimeType = AppConstants.defaultType;
        private boolean isDecrypted = false;
        private boolean isEncrypted = true;
        private String ocid = null;
        private String qcid = null;
        private String quotePreviewContent = null;
        private String quoteFromUser = null;
        private String quoteFilePath = null;
        private boolean isEmoOnly = false;
        private String longMessage = null;
        private boolean isReadyForView = false;
        private long melteTraMillis = -1;
        private long burnScheduledTimestamp = -1;
        private boolean isConfined = false;
        private boolean importanceStatus = false;
        private String linkPreviewInfo = null;

        private Builder() {
        }

        public Message2.Builder setImportanceStatus(boolean importanceStatus) {
            this.importanceStatus = importanceStatus;
            return this;
        }

        public Message2.Builder setLinkPreviewInfo(String linkPreviewInfo) {
            this.linkPreviewInfo = linkPreviewInfo;
            return this;
        }

        public Message2.Builder setIsConfined(boolean isConfined) {
            this.isConfined = isConfined;
            return this;
        }

        public Message2.Builder setQuoteFilePath(String quoteFilePath) {
            this.quoteFilePath = quoteFilePath;
            return this;
        }

        public Message2.Builder setBurnScheduledTimestamp(long burnScheduledTimestamp) {
            this.burnScheduledTimestamp = burnScheduledTimestamp;
            return this;
        }

        public Message2.Builder setMelteTraMillis(long melteTraMillis) {
            this.melteTraMillis = melteTraMillis;
            return this;
        }

        public Message2.Builder setIsReadyForView(boolean isReadyForView) {
            this.isReadyForView = isReadyForView;
            return this;
        }

        public Message2.Builder setLongMessage(String longMessage) {
            this.longMessage = longMessage;
            return this;
        }

        public Message2.Builder setEmoOnly(boolean isEmo) {
            isEmoOnly = isEmo;
            return this;
        }

        public Message2.Builder setDecrypted(boolean decrypted) {
            isDecrypted = decrypted;
            return this;
        }

        public Message2.Builder setEncrypted(boolean encrypted) {
            isEncrypted = encrypted;
            return this;
        }

        public Message2.Builder setOcid(String ocid) {
            this.ocid = ocid;
            return this;
        }

        public Message2.Builder setQcid(String qcid) {
            this.qcid = qcid;
            return this;
        }

        public Message2.Builder setQuotePreviewContent(String quotePreviewContent) {
            this.quotePreviewContent = quotePreviewContent;
            return this;
        }

        public Message2.Builder setQuoteFromUser(String quoteFromUser) {
            this.quoteFromUser = quoteFromUser;
            return this;
        }

        public Message2.Builder setMimeType(MimeType mimeType) {
            this.mimeType = mimeType;
            return this;
        }


        public Message2.Builder setQueryId(String queryId) {
            this.queryId = queryId;
            return this;
        }

        public Message2.Builder setSendOriginalTimestamp(int sendOriginalTimestamp) {
            this.sendOriginalTimestamp = sendOriginalTimestamp;
            return this;
        }

        public Message2.Builder setFutureSendTime(long futureSendTime) {
            this.futureSendTime = futureSendTime;
            return this;
        }

        public Message2.Builder setEditCount(int editCount) {
            this.editCount = editCount;
            return this;
        }

        public Message2.Builder setReceived(Date received) {
            this.received = received;
            return this;
        }

        public Message2.Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Message2.Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Message2.Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Message2.Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Message2.Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        public Message2.Builder setDisplayTime(Date displayTime) {
            this.displayTime = displayTime;
            return this;
        }

        public Message2.Builder setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public Message2.Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Message2.Builder setMessageType(int messageType) {
            this.messageType = messageType;
            return this;
        }

        public Message2.Builder setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
            return this;
        }

        /**
         * Each call creates a new Message2 from the current values, so one Builder can produce
         * several messages.
         */
        public Message2 build() {
            return new Message2(this);
        }
    }
}
