package app.vcard;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import app.cache.UserSession;
import app.chat.ChatMessage;
import app.chat.data.MessageRepository;
import app.chat.selection.QuoteState;
import app.chat.storage.GroupTable;
import app.chat.storage.MelteTra;
import app.chat.util.ChatUtils;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.ui2.LocationFinder;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the chat window's messages to the chat it is subscribed to: each message is stored as an
 * outgoing row (delivery -1, pending) and handed to the dialer service, which sends it and
 * reports its delivery on the same callerId. One subscription is current at a time; forwarding and
 * replies switch it for a send and restore it after.
 */
public class MessageSender {
    public static MessageSender instance;

    public final TaggedLogger logger = new TaggedLogger("MessageSender");

    /** The current subscription's target, kind and settings. */
    public String recipient;
    public boolean isGroup;
    public boolean isBroadcast;
    public boolean encrypted;
    public GroupTable group;
    /** Burn-after-reading time of the current chat in milliseconds; -1 when off. */
    public long melteTra = -1;

    public BusSubscription busSubscription;
    public BusSubscription savedSubscription;
    public final Config config = new Config();

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    /**
     * Where and how the next messages go. publish (or start) makes it the sender's current one.
     */
    public static class BusSubscription {
        public String target;
        public boolean isGroup;
        public boolean isBroadcast;
        /** An end-to-end encrypted (secret) chat. */
        public boolean conferenceSms;
        public boolean isEncrypted;
        /** Forwarded messages. */
        public boolean pending;
        public GroupTable group;

        public BusSubscription setSecure(boolean secure) {
            conferenceSms = secure;
            return this;
        }

        public BusSubscription setGroup(boolean group) {
            isGroup = group;
            return this;
        }

        public BusSubscription setForwarded(boolean forwarded) {
            pending = forwarded;
            return this;
        }

        public BusSubscription setRecipient(String recipient) {
            target = recipient;
            return this;
        }

        public BusSubscription setGroupInfo(GroupTable groupInfo) {
            group = groupInfo;
            return this;
        }

        public void publish() {
            getInstance().setBusSubscription(this);
        }

        public void start() {
            publish();
        }
    }

    /**
     * The subscription a notification reply or a missed-call reply sets before its send.
     */
    public static class Config extends BusSubscription {
        public void apply() {
            publish();
        }
    }

    public BusSubscription newSubscription() {
        return new BusSubscription();
    }

    public BusSubscription createSubscription() {
        return newSubscription();
    }

    public BusSubscription getCurrentSubscription() {
        return busSubscription;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Makes the subscription current and reads the burn timer of its chat.
     */
    public void setBusSubscription(BusSubscription subscription) {
        if (subscription == null) return;
        busSubscription = savedSubscription = subscription;
        recipient = subscription.target;
        isGroup = subscription.isGroup;
        isBroadcast = subscription.isBroadcast;
        encrypted = subscription.conferenceSms || subscription.isEncrypted;
        group = subscription.group;
        ChatUtils.runInBackground(this::refresh);
    }

    public void restore(BusSubscription subscription) {
        setBusSubscription(subscription);
    }

    public void restoreState(BusSubscription subscription) {
        setBusSubscription(subscription);
    }

    /**
     * Reads the burn timer set for the current chat; runs on a background thread.
     */
    public void refresh() {
        if (TextUtils.isEmpty(recipient)) return;
        MelteTra timer = AppDatabase.getInstance().melteTraDao().findByTarget(recipient);
        melteTra = timer == null || timer.burnTimeMillis <= 0 ? -1 : timer.burnTimeMillis;
    }

    public void sendText(String text) {
        sendContent(text, null, 0);
    }

    public void sendMessage(String text) {
        sendText(text);
    }

    public void send(String content) {
        sendText(content);
    }

    public void sendPollMessage(String pollJson) {
        sendText(pollJson);
    }

    /**
     * A vote names its poll through the quoted id.
     */
    public void sendPollVote(String voteJson, String pollId) {
        sendContent(voteJson, pollId, 0);
    }

    /**
     * A reaction names the message it is for through the quoted id.
     */
    public void sendMessage(String content, String messageId) {
        sendContent(content, messageId, 0);
    }

    /**
     * Resends a message to the current chat, or, when its state is -1, deletes it for everyone:
     * the service tells the far side to delete its copy.
     */
    public void send(ChatMessage message) {
        if (message.state == -1) {
            MessageBag.Builder builder = bag(message.content, message.callerId);
            builder.deleted = true;
            dispatch(builder);
        } else {
            sendText(message.content);
        }
    }

    public void sendFile(String filePath) {
        sendFileMessage(filePath, null, -1, false);
    }

    public void sendImage(String filePath, String caption) {
        sendFileMessage(filePath, caption, -1, false);
    }

    /**
     * A file that burns at expiryTime (milliseconds since the epoch).
     */
    public void sendExpiringFile(String filePath, long expiryTime, boolean keepOnServer) {
        sendFileMessage(filePath, null, Math.max(1, expiryTime - System.currentTimeMillis()), false);
    }

    /**
     * Sends the current location once it is found.
     */
    public void shareCurrentLocation() {
        new LocationFinder().locate(AppContext.getInstance().context, new LocationMessageSender(recipient));
    }

    /**
     * Hands a stored file message to the service, which uploads the file and sends its server
     * path.
     */
    public void queueFile(String filePath, String callerId) {
        queueFile(filePath, callerId, null);
    }

    /** The caption goes beside the file's server path. */
    public void queueFile(String filePath, String callerId, String caption) {
        MessageBag.Builder builder = bag(filePath, callerId);
        builder.filePath = filePath;
        builder.extra = caption;
        handOver("fileupload", builder);
    }

    /**
     * A confidential message: the chat shows only that it came; its text and picture open on a
     * screen of their own.
     */
    public void sendConfide(String text, String filePath) {
        if (filePath == null) {
            MessageEntry entry = newEntry(text, null);
            entry.isConfide = true;
            String quoted = quotedId(null);
            ChatUtils.runInBackground(() -> {
                quote(entry, quoted);
                MessageRepository.instance.insert(entry);
                dispatch(bag(text, entry.callerId));
            });
        } else {
            sendFileMessage(filePath, text, -1, true);
        }
    }

    public final void sendFileMessage(String filePath, String caption, long burnMillis, boolean confide) {
        String content = "senderSendFILESender:{{{" + filePath + (TextUtils.isEmpty(caption) ? "" : ":::::" + caption) + "}}}";
        MessageEntry entry = newEntry(content, null);
        entry.filePath = filePath;
        entry.isConfide = confide;
        if (burnMillis > 0) entry.melteTraMillis = burnMillis;
        String quoted = quotedId(null);
        ChatUtils.runInBackground(() -> {
            quote(entry, quoted);
            MessageRepository.instance.insert(entry);
            queueFile(filePath, entry.callerId, caption);
        });
    }

    public final void sendContent(String content, String quoteId, long futureSendTime) {
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(content)) return;
        MessageEntry entry = newEntry(content, quoteId);
        entry.futureSendTime = futureSendTime;
        String quoted = quotedId(quoteId);
        ChatUtils.runInBackground(() -> {
            quote(entry, quoted);
            MessageRepository.instance.insert(entry);
            MessageBag.Builder builder = bag(content, entry.callerId);
            builder.time = futureSendTime;
            builder.quotedMessageId = entry.qcid;
            builder.quotedText = entry.quoteData;
            builder.quotedSender = entry.quoteFromUser;
            dispatch(builder);
        });
    }

    /**
     * Edits a sent message: its row takes the new text and one more edit, and the service sends
     * the edit under the message's id (an edit of a message still waiting for its time too).
     */
    public void edit(ChatMessage message, String text) {
        MessageBag.Builder builder = bag(text, message.callerId);
        builder.editCount = message.editCount + 1;
        builder.editedTime = System.currentTimeMillis();
        builder.time = message.scheduledTime > builder.editedTime ? message.scheduledTime : 0;
        builder.quotedMessageId = message.quoteId;
        builder.quotedText = message.quotedContent;
        builder.quotedSender = message.quotedNumber;
        ChatUtils.runInBackground(() -> {
            MessageRepository.dao().execute("UPDATE messages SET messagecontent = ?, editcount = ? WHERE callerid = ?",
                    text, builder.editCount, message.callerId);
            dispatch(builder);
        });
    }

    /**
     * The message a send quotes: the one given, else the one being quoted in the chat window, read
     * when the send is made since the window leaves quote mode right after.
     */
    public static String quotedId(String quoteId) {
        return quoteId == null && QuoteState.active ? QuoteState.messageId : null;
    }

    /**
     * Takes the quoted message's text, sender and file into the entry; reads the database, so it
     * runs in the background.
     */
    public static void quote(MessageEntry entry, String quotedId) {
        if (quotedId == null) return;
        Cursor cursor = AppDatabase.getInstance().messageDao().findQuoteCursor(quotedId);
        if (cursor != null && cursor.moveToFirst()) {
            ChatMessage quoted = new ChatMessage(cursor);
            entry.quoteData = quoted.content;
            entry.quoteFromUser = quoted.fromUser;
            entry.quoteMessageFilePath = quoted.filePath;
            entry.qcid = quotedId;
        }
        if (cursor != null) cursor.close();
    }

    /**
     * An outgoing row for the current chat, pending until the service reports it sent.
     */
    public final MessageEntry newEntry(String content, String quoteId) {
        MessageEntry entry = new MessageEntry();
        entry.content = content;
        entry.number = recipient;
        entry.time = UserSession.getTimeOffset() + System.currentTimeMillis();
        entry.type = 0;
        entry.status = 0;
        entry.delivery_status = -1;
        entry.callerId = System.currentTimeMillis() + recipient + AppUtil.randomInt();
        entry.ocid = entry.callerId;
        entry.groupId = isGroup ? recipient : "";
        entry.isGroup = isGroup;
        entry.isEncrypted = encrypted ? 1 : 0;
        entry.melteTraMillis = melteTra;
        entry.qcid = quoteId;
        return entry;
    }

    public final MessageBag.Builder bag(String content, String callerId) {
        MessageBag.Builder builder = MessageBag.builder();
        builder.number = recipient;
        builder.groupId = isGroup ? recipient : "";
        builder.body = content;
        builder.callerId = callerId;
        builder.encrypted = encrypted;
        builder.timeout = melteTra;
        return builder;
    }

    public final void dispatch(MessageBag.Builder builder) {
        IntentUtil.IntentType type = isGroup && !isBroadcastList() ? IntentUtil.IntentType.OUTGOING_GROUP_MESSAGE : IntentUtil.IntentType.OUTGOING_MESSAGE;
        handOver(IntentUtil.intentTypeNames.get(type), builder);
        logger.log("dispatched " + builder.callerId);
    }

    /** A broadcast list (a group of type 4) sends each member its messages one to one. */
    public boolean isBroadcastList() {
        return isGroup && group != null && group.groupType == 4;
    }

    /** Hands a request to the dialer service, once for each member of a broadcast list. */
    public final void handOver(String request, MessageBag.Builder builder) {
        for (String number : isBroadcastList() ? group.description.split(";") : new String[]{builder.number}) {
            builder.number = number;
            if (isBroadcastList()) builder.groupId = "";
            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra(request, builder.build());
            LocalBroadcastManager.getInstance(AppContext.getInstance().context).sendBroadcast(intent);
        }
    }
}
