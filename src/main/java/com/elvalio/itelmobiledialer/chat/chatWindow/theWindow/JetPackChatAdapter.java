package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessage;
import app.chat.MessageFormatter;
import app.chat.viewholder.BaseMessageHolder;
import app.chat.viewholder.ChatWindowAdapter;
import app.chat.viewholder.ConfidentialMessageViewHolder;
import app.chat.viewholder.ContactViewHolder;
import app.chat.viewholder.DocumentMessageHolder;
import app.chat.viewholder.LocationEventMessageHolder;
import app.chat.viewholder.MediaMessageHolder;
import app.chat.viewholder.MessageViewHolder;
import app.chat.viewholder.MissedCallViewHolder;
import app.chat.viewholder.PlaceholderMessageHolder;
import app.chat.viewholder.PollMessageHolder;
import app.chat.viewholder.VideoMessageHolder;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

/**
 * The rows of a chat: one holder kind per message kind, newest message first as the message
 * queries give them (the list is laid out bottom-up). Each row is the common message row with the
 * kind's own views put into its content frame.
 */
public class JetPackChatAdapter extends PagedListAdapter<ChatMessage, RecyclerView.ViewHolder> {
    public enum MessageType {
        REGULAR,
        FUTURE,
        INFO
    }

    public static final int TEXT = 0, MEDIA = 1, VIDEO = 2, DOCUMENT = 3, CONTACT = 4, AUDIO = 5, POLL = 6, EVENT = 7,
            CONFIDE = 8, CALL = 9, PLACEHOLDER = 10;

    public boolean isGroup;
    public MessageType messageType;

    public static final DiffUtil.ItemCallback<ChatMessage> DIFF = new DiffUtil.ItemCallback<ChatMessage>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatMessage a, @NonNull ChatMessage b) {
            return TextUtils.equals(a.callerId, b.callerId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatMessage a, @NonNull ChatMessage b) {
            return TextUtils.equals(a.content, b.content) && a.deliveryStatus == b.deliveryStatus && a.mimeType == b.mimeType
                    && a.editCount == b.editCount && a.isImportant == b.isImportant && TextUtils.equals(a.filePath, b.filePath)
                    && TextUtils.equals(a.linkPreviewJson, b.linkPreviewJson)
                    && (a.reactions == null ? 0 : a.reactions.size()) == (b.reactions == null ? 0 : b.reactions.size());
        }
    };

    public JetPackChatAdapter(boolean isGroup, MessageType messageType) {
        super(DIFF);
        this.isGroup = isGroup;
        this.messageType = messageType;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        if (message == null) return PLACEHOLDER;
        if (message.mimeType == MimeType.Call) return CALL;
        if (message.isConfide) return CONFIDE;
        if (message.mimeType == null) return TEXT;
        switch (message.mimeType) {
            case Image:
            case GIF:
            case Sticker:
            case StaticSticker:
            case CallRejectSticker:
            case Location:
            case LocationRequest:
                return MEDIA;
            case Video:
                return VIDEO;
            case Document:
                return DOCUMENT;
            case Contact:
                return CONTACT;
            case Audio:
                return AUDIO;
            case Poll:
                return POLL;
            case Event:
                return EVENT;
            default:
                return TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == PLACEHOLDER) {
            return new PlaceholderMessageHolder(inflater.inflate(R.layout.chat_placeholder_row, parent, false));
        }
        if (viewType == CALL) {
            return new MissedCallViewHolder(inflater.inflate(R.layout.chat_missed_call_row, parent, false));
        }
        View row = inflater.inflate(R.layout.chat_message_row, parent, false);
        ViewGroup content = row.findViewById(R.id.content);
        switch (viewType) {
            case MEDIA:
                inflater.inflate(R.layout.chat_content_media, content, true);
                return new MediaMessageHolder(row);
            case VIDEO:
                inflater.inflate(R.layout.chat_content_media, content, true);
                return new VideoMessageHolder(row);
            case DOCUMENT:
                inflater.inflate(R.layout.chat_content_document, content, true);
                return new DocumentMessageHolder(row);
            case CONTACT:
                inflater.inflate(R.layout.chat_content_contact, content, true);
                return new ContactViewHolder(row);
            case AUDIO:
                inflater.inflate(R.layout.chat_content_audio, content, true);
                return new ChatWindowAdapter(row);
            case POLL:
                inflater.inflate(R.layout.chat_content_poll, content, true);
                return new PollMessageHolder(row);
            case EVENT:
                inflater.inflate(R.layout.chat_content_event, content, true);
                return new LocationEventMessageHolder(row);
            case CONFIDE:
                inflater.inflate(R.layout.chat_content_confide, content, true);
                return new ConfidentialMessageViewHolder(row);
            default:
                return new BaseMessageHolder(row);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = getItem(position);
        if (message == null) return;
        // The message before this one in time is the next row.
        ChatMessage previous = position + 1 < getItemCount() ? getItem(position + 1) : null;
        message.showDate = message.showDayHeader = previous == null
                || !MessageFormatter.dayKeyFormat.format(previous.time).equals(MessageFormatter.dayKeyFormat.format(message.time));
        message.isFirstInGroup = message.showDate || previous.messageType != message.messageType
                || !TextUtils.equals(previous.number, message.number);

        if (holder instanceof MissedCallViewHolder) {
            ((MissedCallViewHolder) holder).bind(message);
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            // Outgoing bubbles (0, and the SMS kinds 3 and 5) sit at the end, incoming at the start.
            boolean outgoing = message.messageType == 0 || message.messageType == 3 || message.messageType == 5;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageHolder.messageBubble.getLayoutParams();
            params.removeRule(outgoing ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
            params.addRule(outgoing ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            messageHolder.messageBubble.setLayoutParams(params);
            if (holder instanceof ContactViewHolder) {
                ((ContactViewHolder) holder).bind(message, position);
            } else {
                messageHolder.bind(message);
            }
            if (!(holder instanceof BaseMessageHolder)) {
                messageHolder.setListeners(message);
            }
        }
    }
}
