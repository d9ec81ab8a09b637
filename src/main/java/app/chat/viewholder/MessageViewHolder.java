/*
 * Binds one chat message to a RecyclerView row and wires the row's touch handling. The constructor
 * looks up every child view once. bind() then sets each view's text, icon, visibility, size and
 * background from the message and from shared static state: selection mode, search, the
 * highlighted message, the unread marker and the group-chat flag. Near its end, bind() calls
 * setListeners, bindLinkPreview and setupReactions, so these always see the message being shown.
 * Holders are reused for other messages, so most settings are written in both directions, or the
 * previous message's state would show through.
 */
package app.chat.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.chat.animation.AnimatedMessageIds;
import app.cache.ContactCache;
import app.cache.ContactNames;
import app.chat.content.MessageMimeTypes;
import app.chat.reaction.ReactionCatalog;
import app.chat.reaction.ReactionCount;
import app.chat.reaction.ReactionPickerDialog;
import app.chat.reaction.ReactionType;
import app.chat.reaction.ReactionViewAdapter;
import app.chat.ChatMessage;
import app.chat.MessageFormatter;
import app.dialer.core.chat.window.burn.BurnFeature;
import app.chat.state.AppState;
import app.chat.media.MediaTextParser;
import app.chat.window.spans.MentionFormatter;
import app.chat.selection.ChatPreferences;
import app.chat.selection.MentionHandler;
import app.chat.selection.SelectionManager;
import app.config.ChatSettingsConfig;
import app.database.MainThreadPoster;
import app.chat.storage.Reaction;
import app.files.ColorPalette;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.ui.HighlightHelper;
import app.ui.TagLogger;
import app.util.DialerUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.confide.ConfidePreviewActivity;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the child views of one message row so that bind() can update them without repeating view
 * lookups for each message.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    public ImageView importanceIndicator;
    public TextView nameText;
    public RoundedImageView contactImage;
    public TextView messageText, timeText, dayText, burnRemainingTime;
    public ImageView statusIcon;
    public View overlay;
    public View unreadMessageView;
    public ImageView quoteFilePreview;
    public View quotePreviewVideoIndicator;
    public View rowView, messageBubble;
    public View quoteView, closeQuoteButton, editedIndicator, burnIndicator, fireSourceController, fireAnimationHolder;
    public TextView quoteeName, quotedText;
    public View linkPreview;
    public TextView addReactionButton;
    public RecyclerView reactionList;

    /**
     * Every view is looked up once here and then reused for every message bound to this holder.
     * findViewById returns null for an id the inflated layout lacks, which is why linkPreview and
     * importanceIndicator are null-checked before use.
     */
    public MessageViewHolder(@NonNull View v) {
        super(v);

        dayText = (TextView) v.findViewById(R.id.tvDay);
        nameText = (TextView) v.findViewById(R.id.tvName);
        messageText = (TextView) v.findViewById(R.id.tvMessage);
        timeText = (TextView) v.findViewById(R.id.tvTime);
        statusIcon = (ImageView) v.findViewById(R.id.ivStatus);
        contactImage = (RoundedImageView) v.findViewById(R.id.ivContactImage);
        overlay = v.findViewById(R.id.overlay);
        unreadMessageView = v.findViewById(R.id.tvUnreadMessage);
        rowView = v.findViewById(R.id.row);
        v.findViewById(R.id.content);
        editedIndicator = v.findViewById(R.id.ivEditedIndicator);
        burnIndicator = v.findViewById(R.id.ivBurnIndicator);
        fireAnimationHolder = v.findViewById(R.id.fireAnimationHolder);
        View fireSource = v.findViewById(R.id.fireSource);
        fireSourceController = v.findViewById(R.id.fireSourceController);
        burnRemainingTime = v.findViewById(R.id.tvBurnRemainingTime);
        messageBubble = v.findViewById(R.id.messageBubble);
        quoteeName = (TextView) v.findViewById(R.id.tvNameOfQuotee);
        quotedText =  (TextView) v.findViewById(R.id.tvQuotedTextMessage);
        quoteFilePreview = v.findViewById(R.id.ivQuoteFilePreview);
        closeQuoteButton = v.findViewById(R.id.ivCloseQuote);
        quotePreviewVideoIndicator = v.findViewById(R.id.ivQuotePreviewVideoIndicator);
        quoteView = v.findViewById(R.id.messageQuoteView);
        linkPreview = v.findViewById(R.id.link_preview);
        importanceIndicator = v.findViewById(R.id.ivImportanceIndicator);
        addReactionButton = v.findViewById(R.id.add_reaction);
        reactionList = v.findViewById(R.id.reactionList);
    }

    /**
     * A null message returns at once, leaving all views as the last bind set them. Otherwise each
     * section below decides one group of views. The order matters in one place: the contact image
     * section reads nameText, which the sender-name section must already have filled for this
     * message.
     */
    public void bind(final ChatMessage messageObject) {
        logger.info("text message bindView");
        final ChatMessage messageObject2 = messageObject;
        if (messageObject == null) {
            return;
        }
        // The day header is hidden while selection is suspended and for scheduled messages.
        // Otherwise it appears only where showDate marks a message.
        if (SelectionManager.suspended) {
            dayText.setVisibility(View.GONE);
        } else if (messageObject.scheduledTime > 0) {
            dayText.setVisibility(View.GONE);
        } else if (messageObject.showDate) {
            dayText.setVisibility(View.VISIBLE);
            TextView textView = dayText;
            long j = messageObject2.time;
            // Days are compared as dayKeyFormat strings rather than by time arithmetic. The
            // message key is checked against the key for now and for now minus 86400000 ms (24
            // hours). A match gives "today" or "yesterday", and anything older gets the full
            // dateFormat text.
            String str = MessageFormatter.dayKeyFormat.format(Long.valueOf(j));
            String format = MessageFormatter.dayKeyFormat.format(Long.valueOf(System.currentTimeMillis()));
            String format2 = MessageFormatter.dayKeyFormat.format(Long.valueOf(System.currentTimeMillis() - 86400000L));
            String string = str.equals(format) ? ChatUtils.getString2(R.string.today) : str.equals(format2) ? ChatUtils.getString2(R.string.yesterday) : MessageFormatter.dateFormat.format(Long.valueOf(j));
            textView.setText(string);
        } else {
            dayText.setVisibility(View.GONE);
        }

        // The sender name is shown only for message types 1 and 4, and only on the first message
        // of a group. That way a run of messages from one sender carries a single name.
        if (messageObject2.messageType == 1 || messageObject2.messageType == 4) {
            if (messageObject2.isFirstInGroup) {
                String contactName = ContactCache.contactNames.get(messageObject2.number);
                // If the contact cache has no name for the number, the number itself is shown
                // after underscoreToAt. The label color is derived from that shown text by the
                // palette.
                if (TextUtils.isEmpty(contactName)) {
                    contactName = AppUtil.underscoreToAt(messageObject2.number);
                }
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(contactName);
                nameText.setTextColor(ColorPalette.fromResources().colorFor(contactName));
            } else {
                nameText.setVisibility(View.GONE);
            }
        } else {
            nameText.setVisibility(View.GONE);
        }

        String fm = null;
        // Deleted messages replace their content with a fixed notice. Type 1 gets the "this
        // message was deleted" text and the received-deleted icon, and every other type gets the
        // "you deleted" text. The text is dimmed to half alpha and shrunk to 2.5 mm, and any link
        // preview is hidden.
        if (messageObject.mimeType == MimeType.Deleted) {
            if (linkPreview != null) linkPreview.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            int drawable;
            if (messageObject2.messageType == 1) {
                messageText.setText(ChatUtils.getString2(R.string.thisMessageWasDeleted));
                drawable = R.drawable.ic_received_message_deleted_indicator;
            } else {
                messageText.setText(ChatUtils.getString2(R.string.youDeletedThisMessage));
                drawable = R.drawable.ic_send_message_deleted_indicator;
            }
            messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            messageText.setAlpha(0.5f);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.5F);
        } else {
            if (messageObject2.isConfide) {
                messageText.setVisibility(View.GONE);
            }
            // The icon, alpha and text size set by the deleted branch must be reset here.
            // Otherwise a reused holder that last showed a deleted message would keep them.
            messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            messageText.setAlpha(1.0f);

            // mt starts as null for empty content, contact cards and confide messages, so these
            // show no text line at all. For the rest, the mime type decides below how the visible
            // text is pulled from the content.
            String mt = ((TextUtils.isEmpty(messageObject2.content) || messageObject.mimeType == MimeType.Contact || messageObject2.isConfide) ? null : messageObject2.content);
            if (mt != null) {
                if (messageObject2.content.startsWith("_SMS_INFO_{{") && messageObject2.content.contains("}:::{")) {
                    // the number comes before "}:::{", the text after it
                    String str = messageObject2.content;
                    // Text is everything after the first "}:::{" with the marker and every "}}"
                    // removed. For example, "_SMS_INFO_{{555}:::{hi}}" gives "hi". A content that
                    // starts with the prefix but has no "}:::{" does not reach this branch.
                    String strText = str.substring(str.indexOf("}:::{")).replace("}:::{", "").replace("}}", "");
                    String str_ = messageObject2.content;
                    // The number is everything before the first "}:::{" with the "_SMS_INFO_{{"
                    // prefix removed. For example, "_SMS_INFO_{{555}:::{hi}}" gives "555".
                    String strNumber = str_.substring(0, str_.indexOf("}:::{")).replace("_SMS_INFO_{{", "").replace("}:::{", "");

                    // In a group chat with a current number, the second line names the group
                    // through the loader hint, not the parsed number. Only one-to-one chats show
                    // strNumber.
                    if (AppState.isGroupChat && !TextUtils.isEmpty(ChatUtils.currentNumber)) {
                        mt = strText + "\n" + ChatUtils.getString2(R.string.sms_to_group) + ": " + ContactNames.getLoaderHint();
                    } else {
                        mt = strText + "\n" + ChatUtils.getString2(R.string.sms_to_number) + ": " + strNumber;
                    }
                } else if (messageObject.mimeType == MimeType.Text || messageObject.mimeType == MimeType.System || messageObject.mimeType == MimeType.Link) {
                    mt = messageObject2.content;
                } else if (messageObject.mimeType == MimeType.Image || messageObject.mimeType == MimeType.Video) {
                    // Image and video content carry their caption inside, so MediaTextParser pulls
                    // it out. Location content is turned into display text the same way, and any
                    // other mime type shows no text.
                    mt = MediaTextParser.getMediaCaption(messageObject2.content);
                } else if (messageObject.mimeType == MimeType.Location) {
                    mt = MediaTextParser.getLocationText(messageObject2.content);
                } else mt = null;
            }
            if (TextUtils.isEmpty(mt)) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
                // Text containing "@(" is rendered as mention spans, and search highlighting is
                // skipped for it. Plain text gets the search query highlighted only while a search
                // is active.
                if (mt.contains("@(")) {
                    messageText.setText(MentionFormatter.toMentionSpannable(mt));
                } else if (ChatPreferences.getInstance().isSearchActive()) {
                    messageText.setText(HighlightHelper.highlight(mt, ChatPreferences.getInstance().getSearchQuery()));
                } else {
                    messageText.setText(mt);
                }
                // LinkMovementMethod makes clickable spans in the text, such as mentions or links,
                // respond to taps.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());

            }
            // Large-text messages are drawn at 6 mm and all others at 3 mm. The size is written
            // every time so a reused holder drops the size from its last message.
            if (messageObject2.isLargeText) {
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 6.0F);
            } else {
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.0F);
            }
        }
        // Type 1 messages never show a delivery icon. For the others, five status codes each
        // select one icon: 200 delivered, 3210 seen, 100 sent, -1 clock and 404 failed. Any other
        // code hides the icon.
        if (messageObject2.messageType == 1) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            if (messageObject2.deliveryStatus == 200) {
                statusIcon.setImageResource(R.drawable.ic_chat_delevered);
            } else if (messageObject2.deliveryStatus == 3210) {
                statusIcon.setImageResource(R.drawable.ic_chat_seen);
            } else if (messageObject2.deliveryStatus == 100) {
                statusIcon.setImageResource(R.drawable.ic_chat_send);
            } else if (messageObject2.deliveryStatus == -1) {
                statusIcon.setImageResource(R.drawable.ic_chat_clock);
            } else if (messageObject2.deliveryStatus == 404) {
                statusIcon.setImageResource(R.drawable.ic_chat_failed);
            } else {
                statusIcon.setVisibility(View.GONE);
            }
        }

        // Scheduled messages show the full scheduled date and time instead of the send time.
        if (messageObject2.scheduledTime > 0) {
            timeText.setText(MessageFormatter.dateTimeFormat.format(messageObject2.scheduledTime));
        } else {
            timeText.setText(MessageFormatter.formatTime(messageObject2.time));
        }

        // Avatars appear only in group chats and only beside type 1 and 4 messages.
        if (!AppState.isGroupChat) {
            contactImage.setVisibility(View.GONE);
        } else if (messageObject2.messageType == 1 || messageObject2.messageType == 4) {
            // INVISIBLE, unlike GONE, keeps the avatar's space, so follow-up messages from a
            // sender take the same room as the first one that shows the picture. The image is
            // loaded using nameText's current text, which the name section has already set for
            // this message.
            if (messageObject2.isFirstInGroup) {
                contactImage.setVisibility(View.VISIBLE);
                String imagePath = DialerUtils.getLocalImagePath(messageObject2.number);
                ImageUtil.loadContactImage(imagePath, contactImage, nameText.getText().toString());
                // A message with a tone offer replaces the contact picture with the tone-offer
                // drawable.
                if (messageObject2.toneOffer > 0)
                    contactImage.setImageDrawable(ChatUtils.resources.getDrawable(R.drawable.bubble_tone_offer));
            } else {
                contactImage.setVisibility(View.INVISIBLE);
            }
        } else {
            contactImage.setVisibility(View.GONE);
        }

        fm = messageObject2.messageId;
        // A message highlighted through MentionHandler always shows the overlay. Without that
        // highlight, the overlay shows only while selection mode is on and this message is in the
        // selected set.
        boolean isSelection = (MentionHandler.highlightedMessageId != null && MentionHandler.highlightedMessageId.equals(fm));
        if (isSelection) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            if (SelectionManager.selectionActive) {
                if (SelectionManager.selected.contains(messageObject2)) {
                    overlay.setVisibility(View.VISIBLE);
                } else {
                    overlay.setVisibility(View.INVISIBLE);
                }
            } else {
                overlay.setVisibility(View.INVISIBLE);
            }
        }

        // The unread divider appears above the single message whose id matches
        // ChatUtils.currentMessageId.
        if (ChatUtils.currentMessageId != null && ChatUtils.currentMessageId.equals(messageObject2.messageId)) {
            unreadMessageView.setVisibility(View.VISIBLE);
        } else {
            unreadMessageView.setVisibility(View.GONE);
        }

        if (messageObject2.editCount > 0) {
            editedIndicator.setVisibility(View.VISIBLE);
        } else {
            editedIndicator.setVisibility(View.GONE);
        }

        if (messageObject2.burnTimeout > 0) {
            burnIndicator.setVisibility(View.VISIBLE);
        } else {
            burnIndicator.setVisibility(View.GONE);
        }

        // burning animation
        fireAnimationHolder.setVisibility(View.GONE);
        // Any fire animation left from this holder's last message is hidden and cleared before the
        // countdown decision. Then only messages with a burn timeout show the remaining time, with
        // the countdown started on this holder.
        fireAnimationHolder.clearAnimation();
        burnRemainingTime.setVisibility(View.GONE);
        if (messageObject2.burnTimeout > 0) {
            burnRemainingTime.setVisibility(View.VISIBLE);
            BurnFeature.startBurnCountdown(this, messageObject2);
        }


        // A quote block appears only when quoteId is set. Its text, preview image and video badge
        // are chosen by which of the three branches below the quoted content falls into.
        if (TextUtils.isEmpty(messageObject2.quoteId)) {
            quoteView.setVisibility(View.GONE);
        } else {
            quoteView.setVisibility(View.VISIBLE);

            int visible_video_indicator = View.GONE;
            int visible_file_indicator = View.GONE;
            boolean show_drawable_from_url = false;
            String drawable_url = null, name = null;
            // For a quoted file, the caption is shown, or "Location" for a location. Empty text
            // falls back to the mime type's display name. The preview loads from quotedFilePath,
            // and the video badge shows only for video.
            if (ChatUtils.isFileMessage(messageObject2.quotedContent)) {
                show_drawable_from_url = true;

                String quoted_text = ChatUtils.extractCaption(messageObject2.quotedContent);

                if (messageObject2.quotedMimeType == MimeType.Location) {
                    quoted_text = "Location";
                }
                drawable_url = messageObject2.quotedFilePath;
                if (TextUtils.isEmpty(quoted_text)) {
                    quoted_text = MessageMimeTypes.toDisplayName(messageObject2.quotedMimeType);
                }
                name = quoted_text;

                int visible_video_indicator_yes = View.VISIBLE, visible_video_indicator_no = View.GONE;

                if (messageObject2.quotedMimeType == MimeType.Video) {
                    visible_video_indicator = visible_video_indicator_yes;
                } else {
                    visible_video_indicator = visible_video_indicator_no;
                }

                // The yes/no names here are inverted: the file preview stays VISIBLE unless the
                // quoted type is Audio or Document, in which case it is GONE. For example, a
                // quoted image keeps its preview and a quoted document hides it.
                int visible_file_indicator_yes = View.GONE, visible_file_indicator_no = View.VISIBLE;

                if (messageObject2.quotedMimeType == MimeType.Audio || messageObject2.quotedMimeType == MimeType.Document) {
                    visible_file_indicator_no = visible_file_indicator_yes;
                }
                visible_file_indicator = visible_file_indicator_no;
            } else if (messageObject2.quotedMimeType == MimeType.Location || messageObject2.quotedMimeType == MimeType.LocationRequest || messageObject2.quotedMimeType==MimeType.StaticSticker||messageObject2.quotedMimeType==MimeType.GIF) {
                show_drawable_from_url = false;

                String quoted_text = null;
                quoted_text = MessageMimeTypes.toDisplayName(messageObject2.quotedMimeType);

                name = quoted_text;
            } else {
                show_drawable_from_url = false;

                String quoted_text = null;
                // Any other quote shows its content shortened by truncateMessage.
                quoted_text = ChatUtils.truncateMessage(messageObject2.quotedContent);

                name = quoted_text;
            }
            String quoteeDisplayName = ContactNames.resolveDisplayName(messageObject2.quotedNumber);
            quotedText.setText(name);
            quoteeName.setText(quoteeDisplayName);
            quoteFilePreview.setVisibility(visible_file_indicator);
            quotePreviewVideoIndicator.setVisibility(visible_video_indicator);
            if (show_drawable_from_url) {
                // Glide loads a fifth-size thumbnail first and center-crops the result into
                // quoteFilePreview. This happens even when that view was just hidden for audio or
                // documents.
                Glide.with(itemView.getContext()).load(drawable_url).centerCrop().thumbnail(0.2f).into(quoteFilePreview);
            }
            // The close button belongs to the compose-time quote view and never shows on a message
            // in the list.
            closeQuoteButton.setVisibility(View.GONE);
        }

        // Listeners are re-attached on each bind, so their lambdas capture this message and not
        // the one the holder showed before.
        setListeners(messageObject2);


        // GIFs and stickers are drawn with no bubble background. The width rule below applies only
        // to messages that have a bubble.
        if (messageObject2.mimeType == MimeType.GIF || messageObject2.mimeType == MimeType.Sticker || messageObject2.mimeType == MimeType.CallRejectSticker || messageObject.mimeType == MimeType.StaticSticker) {
            messageBubble.setBackgroundResource(0);
        } else {
            // While selection is suspended, every bubble uses the cornerless shape. Otherwise only
            // the first message of a group gets the cornered shape, with types 0, 5 and 3 using
            // the outgoing drawables and types 1 and 4 the incoming ones.
            if (SelectionManager.suspended) {
                if (messageObject2.messageType == 0 || messageObject2.messageType == 5 || messageObject2.messageType == 3) {
                    messageBubble.setBackgroundResource(R.drawable.cb_outgoing_cornerless);
                } else if (messageObject2.messageType == 1 || messageObject2.messageType == 4) {
                    messageBubble.setBackgroundResource(R.drawable.cb_incoming_cornerless);
                }

            } else {
                if (messageObject2.messageType == 0 || messageObject2.messageType == 5 || messageObject2.messageType == 3) {
                    if (messageObject2.isFirstInGroup) {
                        messageBubble.setBackgroundResource(R.drawable.cb_outgoing_cornered);
                    } else {
                        messageBubble.setBackgroundResource(R.drawable.cb_outgoing_cornerless);
                    }
                } else if (messageObject2.messageType == 1 || messageObject2.messageType == 4) {
                    if (messageObject2.isFirstInGroup) {
                        messageBubble.setBackgroundResource(R.drawable.cb_incoming_cornered);
                    } else {
                        messageBubble.setBackgroundResource(R.drawable.cb_incoming_cornerless);
                    }

                }
            }

            // A bubble with a quote is stretched to the full width so the quote block has room. A
            // bubble without one wraps its content. The width is written both ways because the
            // LayoutParams object persists across reuse.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) messageBubble.getLayoutParams();
            if (TextUtils.isEmpty(messageObject2.quoteId)) {
                rp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            messageBubble.setLayoutParams(rp);
        }

        // A message whose callerId is queued for animation plays it, while the bubble fades out
        // over 1000 ms and the status icon over 500 ms. Every other message resets both alphas to
        // 1, undoing a fade left on a reused holder.
        if (AnimatedMessageIds.animatingIds.contains(messageObject.callerId)) {
            AnimatedMessageIds.playAnimation(messageObject.callerId, messageBubble);
            messageBubble.animate().alpha(0f).setDuration(1000).start();
            statusIcon.animate().alpha(0f).setDuration(500).start();
        } else {
            messageBubble.setAlpha(1f);
            statusIcon.setAlpha(1f);
        }
        
            bindLinkPreview(messageObject2);

            // The importance marker is optional in the layout, and when present it shows only for
            // messages marked important.
            if(importanceIndicator != null) {
                if (messageObject2.isImportant) {
                    importanceIndicator.setVisibility(View.VISIBLE);
                } else {
                    importanceIndicator.setVisibility(View.GONE);
                }
            }
        // Reactions are set up last, after the rest of the row is bound.
        setupReactions(messageObject2);

    }

    /**
     * Builds one counter for each reaction in the catalog, counts this message's reactions into
     * them and shows them most-used first. When reactions are turned off in settings, only the add
     * button is hidden.
     */
    public final void setupReactions(ChatMessage messageObject) {
        if(ChatSettingsConfig.reactionsEnabled){
            addReactionButton.setVisibility(View.VISIBLE);
            // On ACTION_DOWN, the picker opens at the raw screen touch point, raised by 100 px.
            // Returning false leaves the touch event unconsumed.
            addReactionButton.setOnTouchListener((v, event) -> {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    ReactionPickerDialog dialog=new ReactionPickerDialog(v.getContext(),(int) event.getRawX(), (int) event.getRawY()-100,messageObject);
                    dialog.show();
                }
                return false;
            });
            List<ReactionType> catalog=ReactionCatalog.getInstance().getReactions();
            List<ReactionCount> counts=new ArrayList<>();
            for(ReactionType r:catalog){
                counts.add(new ReactionCount(r.resId,r.code));
            }

            List<Reaction> myReactions=messageObject.reactions;
            if(myReactions!=null){
                // Null entries are skipped. Each reaction adds one to every counter whose code
                // equals its reactionIndex, and an index with no catalog entry is not counted. For
                // example, reactions [2, 2, 0] over catalog codes [0, 1, 2] give counts 1, 0, 2.
                for (Reaction r:myReactions){
                    if(r!=null){
                        for (ReactionCount t:counts){
                            if(t.code ==r.reactionIndex){
                                t.count++;
                            }
                        }
                    }

                }
            }

            // The comparator puts higher counts first. Collections.sort is stable, so counters
            // with equal counts keep catalog order. The example above becomes codes 2, 0, 1.
            Collections.sort(counts,(lhs,rhs)->{
               return rhs.count-lhs.count;
            });

            ReactionViewAdapter reactions=new ReactionViewAdapter(counts);
            reactionList.setAdapter(reactions);
        }
        else{
            addReactionButton.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the link preview from the message's stored JSON. This happens only for Link messages
     * that have such JSON; every other case, including JSON without any of the four keys, hides
     * the preview.
     */
    public final void bindLinkPreview(@NonNull ChatMessage messageObject2) {
        if (messageObject2.mimeType == MimeType.Link && messageObject2.linkPreviewJson != null) {
            try {
                JSONObject jObject = new JSONObject(messageObject2.linkPreviewJson);
                // getString throws JSONException when a key is missing. The catch then skips the
                // rest and hides linkPreview.
                String linkTitle = jObject.getString("title");
                String linkDescription = jObject.getString("description");
                final String linkUrl = jObject.getString("url");
                final String linkImage = jObject.getString("image");
                linkPreview.setVisibility(View.VISIBLE);
                TextView LinkTitle = (TextView) itemView.findViewById(R.id.link_preview_title);
                TextView LinkDescription = (TextView) itemView.findViewById(R.id.link_preview_description);
                TextView LinkUrl = (TextView) itemView.findViewById(R.id.link_preview_url);
                ImageView LinkImage = (ImageView) itemView.findViewById(R.id.link_preview_image);
                // The literal string "null" hides the image. org.json's getString also returns
                // that string when the image value is JSON null.
                if (linkImage.equals("null")) {
                    LinkImage.setVisibility(View.GONE);
                } else {
                    LinkImage.setVisibility(View.VISIBLE);
                    // The image is loaded through the app-wide context, with a loader placeholder
                    // and the downloaded source cached on disk. The listener returns false, so
                    // Glide still hands the result or failure to the target below, which shows the
                    // bitmap or hides the view.
                    Glide.with(AppContext.getInstance().context)
                            .load(linkImage)
                            .asBitmap()
                            .placeholder(R.drawable.loader_animation)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override public boolean onException(final Exception e, final String model, final Target<Bitmap> target, final boolean isFirstResource) {
                                    LinkImage.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override public boolean onResourceReady(final Bitmap resource, final String model, final Target<Bitmap> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                                    LinkImage.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(new BitmapImageViewTarget(LinkImage){
                                    @Override
                                    public void setResource(Bitmap resource) {
                                        LinkImage.setVisibility(View.VISIBLE);
                                        LinkImage.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        LinkImage.setVisibility(View.GONE);
                                }
                            });
                }
                // Title, description and URL are shown exactly as stored. Tapping the preview
                // opens linkUrl with an ACTION_VIEW intent.
                LinkTitle.setText(linkTitle);
                LinkDescription.setText(linkDescription);
                LinkUrl.setText(linkUrl);
                linkPreview.setOnClickListener((final View v) -> {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(linkUrl));
                    itemView.getContext().startActivity(browserIntent);
                });
            } catch (JSONException e) {
                // A JSONException here means malformed JSON or a missing key. The preview is then
                // hidden rather than left showing a previous message's content.
                e.printStackTrace();
                if (linkPreview != null) linkPreview.setVisibility(View.GONE);
            }
        } else {
            if (linkPreview != null) linkPreview.setVisibility(View.GONE);
        }
    }


    /**
     * Attaches every tap and long-press handler for this message. It is called from bind() each
     * time so the handlers act on the message currently shown.
     */
    public final void setListeners(final ChatMessage messageObject) {


        // Each long-press toggles this message's selection and returns true. That consumes the
        // gesture, so no click follows it.
        messageText.setOnLongClickListener(view -> {
            logger.info("onLongClick " + messageObject.content);
            SelectionManager.toggleSelection(messageObject);
            return true;
        });
        rowView.setOnLongClickListener(view -> {
            logger.info("onLongClick " + messageObject.content);
            SelectionManager.toggleSelection(messageObject);
            return true;
        });
        quoteView.setOnLongClickListener(view -> {
            logger.info("onLongClick " + messageObject.content);
            SelectionManager.toggleSelection(messageObject);
            return true;
        });
        // Tapping a quote scrolls the list to the quoted message by its quoteId.
        quoteView.setOnClickListener(v -> {
            MentionHandler.scrollToMessage(messageObject.quoteId);
        });
        quoteFilePreview.setOnLongClickListener(view -> {
            logger.info("onLongClick " + messageObject.content);
            SelectionManager.toggleSelection(messageObject);
            return true;
        });

        // A plain tap on the text only toggles selection, and only while selection mode is on.
        // Outside selection it does nothing.
        messageText.setOnClickListener(view -> {
            if (SelectionManager.selectionActive) {
                SelectionManager.toggleSelection(messageObject);
            }
        });
        rowView.setOnClickListener(v -> {
            // A confide message opens its preview when tapped outside selection mode. For type 0,
            // the preview gets the text, or the caption for file content, and the local file path
            // when no remote fileUrl exists. Other types open it by callerId, except outgoing
            // files, which only show a "still downloading" toast.
            if (messageObject.isConfide && !SelectionManager.selectionActive) {
                if (messageObject.messageType == 0) {
                    Intent intent = new Intent(AppContext.getInstance().context, ConfidePreviewActivity.class);
                    if (ChatUtils.isFileMessage(messageObject.content)) {
                        intent.putExtra("KEY_TEXT", MediaTextParser.getMediaCaption(messageObject.content));
                    } else {
                        intent.putExtra("KEY_TEXT", messageObject.content);
                    }
                    if (TextUtils.isEmpty(messageObject.fileUrl)) {
                        intent.putExtra("KEY_FILE_PATH", messageObject.filePath);
                    }
                    intent.putExtra("KEY_IS_PREVIEW", true);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity, which the app-wide context may be.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().context.startActivity(intent);
                } else {
                    if (ChatUtils.isOutgoingFile(messageObject)) {
                        DebugLog.showToast(ChatUtils.getString2(R.string.please_wait_attachment_is_downloading));
                    } else {
                        String messageId = messageObject.callerId;
                        Intent intent = new Intent(AppContext.getInstance().context, ConfidePreviewActivity.class);
                        intent.putExtra("KEY_CALLER_ID", messageId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getInstance().context.startActivity(intent);
                    }
                }

            } else {
                if (SelectionManager.selectionActive) {
                    SelectionManager.toggleSelection(messageObject);
                }
            }
        });

        // The name lookup goes to the database on a background thread, and the result is posted to
        // the main thread before ContactDetailsActivity starts. That keeps the query off the UI
        // thread while the activity starts on it.
        contactImage.setOnClickListener((View v) -> ChatUtils.runInBackground(() -> {
            String number = messageObject.number;
            String name = AppDatabase.getInstance().contactDao().getNameByNumber(number);
            MainThreadPoster.getInstance().post(() -> {
                ContactDetailsActivity.start(v.getContext(), name, messageObject.number);
            });
        }));
        // While selection is suspended, this replaces the row click handler set above, so any tap
        // toggles selection and the confide preview cannot open. It has to come after the earlier
        // setOnClickListener to take effect.
        if (SelectionManager.suspended) {
                    rowView.setOnClickListener(view -> {
                        SelectionManager.toggleSelection(messageObject);
                    });
        }


    }

    /**
     * One logger, tagged "ChatWindow", is shared by every holder, and it logs each bind and
     * long-press.
     */
    public static TagLogger logger = new TagLogger("ChatWindow");
}
