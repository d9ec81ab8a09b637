/*
 * Static helpers for the chat screen. They cover background execution on a shared thread pool,
 * Room type converters, and string tests and parsers for file, location and sticker message
 * content. They also build the chat dialogs and the chat popup menu, launch activities, send
 * files, sync contacts from a contacts cursor and build JSON envelopes for polls. State is shared
 * through public static fields such as currentNumber, currentGroup, chatWindowCallback, resources
 * and melteTraValue, which other code sets before these helpers read them. Database work is handed
 * to runInBackground, and results that touch views come back through MainThreadPoster; chat window
 * events reach the UI thread through postEvent. File messages carry text markers such as
 * "senderSendFILESender:{{{path}}}", which sendFile writes and the detection, caption and
 * extension helpers read back.
 */
package app.chat.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.TypeConverter;

import app.blocked.ContactBlocker;
import app.cache.ContactCache;
import app.cache.UserSession;
import app.chat.media.gif.glide.GlideTarget;
import app.chat.ChatMessage;
import app.chat.MessageFormatter;
import app.meltetra.BurnTimeAdapter;
import app.chat.message.callback.ChatWindowCallback;
import app.util.callback.ExpiryCallback;
import app.chat.message.selection.ChatMessageIndex;
import app.chat.selection.QuoteState;
import app.vcard.MessageSender;
import app.chat.state.AppState;
import app.message.ChatPayload;
import app.message.EventPayload;
import app.message.PollData;
import app.message.PollVote;
import app.message.ReactionMessage;
import app.config.AppFlags;
import app.config.CallConfig;
import app.config.CallFeatureFlags;
import app.config.ChatSettingsConfig;
import app.config.DialerConfig;
import app.config.EnabledFeatures;
import app.config.FeatureFlags;
import app.config.CallLogMenuFlags;
import app.config.GuiConfig;
import app.config.NavFeatureFlags;
import app.config.StateFlag;
import app.database.MainThreadPoster;
import app.chat.storage.MelteTra;
import app.chat.storage.GroupTable;
import app.chat.data.BlockRepository;
import app.data.repository.ContactRemover;
import app.chat.data.MessageRepository;
import app.download.files.MediaFileManager;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.ui.LogUtil;
import app.util.DialerUtils;
import app.ui.dialog.MessageDialogBuilder;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileCompressionConfig;
import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.ChatWindowBottomType;
import com.elvalio.itelmobiledialer.Config.ContactPickerType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.RechargeByCardType;
import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.account.ChatBackgroundSelectionActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.model.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsActivity;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewActivity;
import com.elvalio.itelmobiledialer.chat.preview.VideoPlayerActivity;
import com.elvalio.itelmobiledialer.chat.tenor.tools.model.Image;
import com.elvalio.itelmobiledialer.chat.tenor.tools.params.GlideTaskParams;
import com.elvalio.itelmobiledialer.confide.SendConfideMessageActivity;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogType;
import com.elvalio.itelmobiledialer.ims.GroupChatCreationActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.material.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatUtils {

    /**
     * Shared pool behind runInBackground. It is volatile so that the double-checked creation in
     * ensureExecutor hands a fully built pool to other threads, and it is recreated whenever
     * something has shut it down.
     */
    public static volatile ExecutorService executor;
    /**
     * Must be assigned before getString or getString2 is called, because both dereference it
     * directly and throw NullPointerException while it is null.
     */
    public static Resources resources;
    /**
     * Read by showChatMenu (isCreator, groupType) whenever AppState.isGroup is true, so it must
     * hold the open group before that menu is shown.
     */
    public static Group currentGroup;
    /**
     * Selected burn-timer index for the target last loaded by showMelteTraDialog. It is written on
     * a pool thread, read inside the following main-thread post, and is 0 when no row is stored.
     */
    public static int melteTraValue;
    /**
     * Set by jumpToUnread to the message id it was asked to jump to.
     */
    public static String currentMessageId;
    /**
     * Number of the open one-to-one chat; showChatMenu tests it and passes it on for SMS,
     * contacts, blocking, chat switching and background selection.
     */
    public static String currentNumber;
    public static String currentSessionId;
    /**
     * Receiver of postEvent. Events reach it only when it is also an AppCompatActivity; while it
     * is null or any other type, they are dropped.
     */
    public static ChatWindowCallback chatWindowCallback;

    /**
     * Both getters look the id up in the static resources field, so they work from any thread
     * without a Context, but only after that field is set.
     */
    public static String getString2(int resId) {
        return resources.getString(resId);
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock in the common case, and the
     * second test inside the lock stops two racing threads from each creating a pool. The lock is
     * the ExecutorService class object, so any other code locking on it contends here. A pool that
     * has been shut down is replaced by a fresh one of five threads.
     */
    public static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (ExecutorService.class) {
                if (executor == null || executor.isShutdown()) {
                    executor = Executors.newFixedThreadPool(5);
                }
            }
        }
    }

    /**
     * Tasks run on up to five worker threads with no ordering between them; callers that need to
     * touch views afterwards post back through MainThreadPoster themselves.
     */
    public static void runInBackground(Runnable task) {
        ensureExecutor();
        executor.execute(task);
    }

    /**
     * Room type converter: any nonzero column value, for example 2, maps to true, and only 0 maps
     * to false.
     */
    @TypeConverter
    public static boolean intToBoolean(int value) {
        return value != 0;
    }

    /**
     * Room converters between epoch milliseconds and Date. Null passes through in both directions,
     * so nullable columns stay null.
     */
    @TypeConverter
    public static Date longToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToLong(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Builds one ApiConfig and installs it into both FileApi and API, so both clients share the
     * same server URL, credentials and compression settings. The temp directory, server URL, user
     * name and password are read once at call time, so later changes to them are not picked up
     * until this runs again. Compression is switched on or off by ChatSettingsConfig.optionR.
     */
    public static void configureFileApi() {
        String tempDirectory = MediaFileManager.getTempDirectory().getAbsolutePath();
        FileCompressionConfig compressionConfig = new FileCompressionConfig.FileCompressionConfigBuilder()
                .withFileCompressionEnabled(ChatSettingsConfig.optionR)
                .withTempFileDirectory(tempDirectory)
                .build();
        ApiConfig apiConfig = ApiConfig.newBuilder()
                .withUrl(DialerService.fileServerUrl)
                .withUserName(UserSession.getUserName())
                .withPassword(UserSession.getPassword())
                .witFileCompressionConfig(compressionConfig)
                .withPrintResponse(true)
                .build();
        FileApi.configureWith(apiConfig);
        API.configureWith(apiConfig);
    }

    public static void showLocationRequestResponseDialog(ChatMessage chatMessage) {
        // Times are compared in seconds: the current milliseconds are divided by 1000 and sentTime
        // is subtracted. A request sent 1800 s ago gives 1800 ≤ 3600 and opens the answer dialog.
        // One sent 4000 s ago instead has every "askLocation" in its content rewritten to
        // "askLocationInvalid" and stored, after which isLocationMessage no longer matches it.
        LogUtil.debug("alex", "showLocationRequestResponseDialog");

        // A location request is only answerable within an hour of being sent
        if (System.currentTimeMillis() / 1000.0F - chatMessage.sentTime <= 3600.0F) {
            showReceiveLocationDialog(chatMessage.messageId, chatMessage.content);
        } else {
            String invalidContent = chatMessage.content.replace("askLocation", "askLocationInvalid");
            runInBackground(() -> AppDatabase.getInstance().messageDao()
                    .updateMessageContent(invalidContent, chatMessage.messageId));
        }
    }

    /**
     * Clears a conversation after a yes/no confirmation built with the GUI-dependent default
     * dialog builder. For a group it counts the target's messages, deletes them only when there is
     * more than one, then reports the count to MessageRepository. For a one-to-one chat nothing is
     * deleted here; only the target's flag is set, to 1 when unimportant is true and 0 otherwise.
     */
    public static void confirmDeleteChat(Context context, String target,
                                         boolean isGroup, boolean unimportant) {
        AlertDialog.Builder dialog = createDefaultDialogBuilder(context);
        dialog.setMessage(context.getString(R.string.delete_all_chat_alert));

        dialog.setPositiveButton(context.getString(R.string.yes_button), (d, which) -> {
            if (isGroup) {
                runInBackground(() -> {
                    long count = AppDatabase.getInstance().messageDao().countByTarget(target);
                    // A group holding one message or none is left untouched. With 5 messages,
                    // deleteByTarget runs, and if it reports any deleted rows, MessageRepository
                    // is told that 5 were removed.
                    if (count > 1) {
                        int deleted = AppDatabase.getInstance().messageDao().deleteByTarget(target);
                        if (deleted > 0) {
                            MessageRepository.instance.deleteMessages(target, count);
                        }
                    }
                });
            } else {
                runInBackground(() -> AppDatabase.getInstance().messageDao().updateFlagByTarget(target, unimportant ? 1 : 0));
            }

            // The dialog closes at once; the database work above carries on in the pool
            // afterwards.
            d.dismiss();
        });

        dialog.setNegativeButton(context.getString(R.string.no_button), (d, which) -> d.dismiss());
        dialog.show();
    }

    /**
     * Reuses the Dialog held statically by ChatWindowActivity, so that activity must create it
     * first; the content view is replaced on every call. Both action buttons share the current
     * location, then rewrite the request marker to "askLocationUsed" or "askLocationAccepted",
     * which stops isLocationMessage matching it again. With GPS off they raise the shared GPS
     * alert instead, and the location dialog is dismissed either way.
     */
    public static void showReceiveLocationDialog(String messageId, String content) {
        Dialog locationDialog = ChatWindowActivity.locationDialog;
        locationDialog.setContentView(R.layout.dialog_receive_location_data);
        locationDialog.show();
        // Tapping the content area closes the dialog without answering the request.
        locationDialog.findViewById(R.id.content).setOnClickListener(view -> locationDialog.dismiss());

        ((LinearLayout) locationDialog.findViewById(R.id.send_current_location)).setOnClickListener(view -> {
            if (AppUtil.isGpsEnabled(AppContext.getInstance().context)) {
                MessageSender.getInstance().shareCurrentLocation();
                String usedContent = content.replace("askLocation", "askLocationUsed");
                runInBackground(() -> AppDatabase.getInstance().messageDao().updateMessageContent(usedContent, messageId));
            } else {
                ChatWindowActivity.gpsAlertBuilder.setMessage(R.string.gps_turned_off_turn_it_on)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // NEW_TASK is required because the settings screen is started from the
                            // application-level context rather than from an Activity.
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getInstance().context.startActivity(intent);
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }

            locationDialog.dismiss();
        });

        ((LinearLayout) locationDialog.findViewById(R.id.open_location_access)).setOnClickListener(view -> {
            if (AppUtil.isGpsEnabled(AppContext.getInstance().context)) {
                String acceptedContent = content.replace("askLocation", "askLocationAccepted");
                MessageSender.getInstance().shareCurrentLocation();
                runInBackground(() -> AppDatabase.getInstance().messageDao().updateMessageContent(acceptedContent, messageId));
            } else {
                ChatWindowActivity.gpsAlertBuilder.setMessage(R.string.gps_turned_off_turn_it_on)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> AppContext.getInstance().context
                                .startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }

            locationDialog.dismiss();
        });
    }

    /**
     * Inflates the chat window menu, wires its actions to currentNumber and AppState, shows it,
     * and then adjusts item visibility. Items are fetched by position 0 to 8, so their order in
     * R.menu.chat_window_menu must match the variable names used below. The visibility rules run
     * in sequence, and a later rule overrides an earlier one for the same item.
     */
    public static void showChatMenu(Activity activity, View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.chat_window_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            // SMS is offered only for phone numbers: currentNumber is converted from underscore to
            // at form, and if the result reads as an e-mail address only a message is shown.
            if (id == R.id.sendSMS) {
                if (AppState.isGroup) {
                    DebugLog.show("to do");
                } else {
                    if (!AppUtil.isValidEmail(AppUtil.underscoreToAt(currentNumber))) {
                        openChat(activity, currentNumber, AppState.isGroup, false, true, false);
                    } else {
                        DebugLog.show("You can't send sms to a person who has subscribed with e-mail");
                    }
                }
            } else if (id == R.id.addToContacts) {
                if (!TextUtils.isEmpty(currentNumber)) {
                    DialerUtils.requestContactsPermissionForNumber(activity, currentNumber);
                } else {
                    DialerUtils.requestContactsPermission(activity);
                }
            } else if (id == R.id.block || id == R.id.tvUnblock) {
                // Block and unblock share one handler, and both pass currentNumber to toggleBlock.
                ContactBlocker.instance.toggleBlock(activity, currentNumber);
            } else if (id == R.id.openSecretChat) {
                openChat(activity, currentNumber, AppState.isGroup, false, false, true);
            } else if (id == R.id.openRegularChat) {
                openChat(activity, currentNumber, AppState.isGroup, false, false, false);
            } else if (id == R.id.changeBackground) {
                Intent i = new Intent(activity, ChatBackgroundSelectionActivity.class);
                i.putExtra("KEY_CHAT_BACKGROUND_PICK_FOR", currentNumber);
                activity.startActivity(i);
            } else if (id == R.id.search) {
                postEvent(ChatWindowEvent.EnterSearchMode);
            } else if (id == R.id.deleteChat) {
                postEvent(ChatWindowEvent.DeleteChat);
            }

            // Returning true marks every click as handled, including items that match no branch.
            return true;
        });

        popupMenu.show();

        // These lookups are positional, so reordering or inserting items in the menu resource
        // changes which item each variable points at.
        MenuItem secretChatMenu = popupMenu.getMenu().getItem(0);
        MenuItem createGroupMenu = popupMenu.getMenu().getItem(1);
        MenuItem sendSMSMenu = popupMenu.getMenu().getItem(2);
        MenuItem addContactMenu = popupMenu.getMenu().getItem(3);
        MenuItem openRegularChatMenu = popupMenu.getMenu().getItem(4);
        MenuItem openSecretChatMenu = popupMenu.getMenu().getItem(5);
        MenuItem blockContactMenu = popupMenu.getMenu().getItem(6);
        MenuItem searchMenu = popupMenu.getMenu().getItem(7);
        MenuItem deleteChatMenu = popupMenu.getMenu().getItem(8);

        if (AppState.isGroup) {
            openSecretChatMenu.setVisible(false);
            blockContactMenu.setVisible(false);
            addContactMenu.setVisible(false);
            sendSMSMenu.setVisible(false);
        } else {
            if (!ChatSettingsConfig.optionCapF) {
                openSecretChatMenu.setVisible(false);
                blockContactMenu.setVisible(false);
            } else {
                // The block lookup runs in the pool and its result is posted back, so these two
                // items can change after the menu is already on screen. A blocked number shows the
                // block entry and hides secret chat; otherwise it is the reverse.
                runInBackground(() -> {
                    if (BlockRepository.getInstance().isBlocked(currentNumber)) {
                        MainThreadPoster.getInstance().post(() -> {
                            openSecretChatMenu.setVisible(false);
                            blockContactMenu.setVisible(true);
                        });
                    } else {
                        MainThreadPoster.getInstance().post(() -> {
                            blockContactMenu.setVisible(false);
                            openSecretChatMenu.setVisible(true);
                        });
                    }
                });
            }
        }

        // The secret chat entry at index 0 is hidden for groups and for numbers that already have
        // an entry in ContactCache.contactTypes.
        if (AppState.isGroup || ContactCache.contactTypes.containsKey(currentNumber)) {
            secretChatMenu.setVisible(false);
        }

        if (AppState.isGroup) {
            // currentGroup must be non-null here; the create-group entry is shown when the user is
            // the creator or the group's type is 1.
            if (currentGroup.isCreator || currentGroup.groupType == 1) {
                createGroupMenu.setVisible(true);
            } else {
                createGroupMenu.setVisible(false);
            }
        }

        if (AppUtil.isValidEmail(AppUtil.underscoreToAt(currentNumber))) {
            openRegularChatMenu.setVisible(false);
        }

        if (AppState.isGroup || AppState.isBroadcast) {
            openRegularChatMenu.setVisible(false);
        }

        if (AppState.isSubscribed) {
            openRegularChatMenu.setVisible(false);
            createGroupMenu.setVisible(false);
        }

        // In one-to-one chats, numbers unknown to ContactCache.memberNames lose the SMS and
        // add-contact entries.
        if (!ContactCache.memberNames.containsKey(currentNumber) && !AppState.isGroup) {
            sendSMSMenu.setVisible(false);
            addContactMenu.setVisible(false);
        }

        // Outside broadcasts, SMS is hidden at this point and delete is shown, and the next rule
        // can bring SMS back. For example, a subscribed user in a non-broadcast chat whose number
        // is in memberNames has SMS hidden here and then made visible again below.
        if (AppState.isBroadcast) {
            addContactMenu.setVisible(false);
            deleteChatMenu.setVisible(false);
        } else {
            sendSMSMenu.setVisible(false);
            deleteChatMenu.setVisible(true);
        }

        if (AppState.isSubscribed && ContactCache.memberNames.containsKey(currentNumber)) {
            sendSMSMenu.setVisible(true);
        }

        // Add-contact survives only when optionK is true or AppUtil.getE2eSupport() returns
        // something other than 0.
        if (!ChatSettingsConfig.optionK && AppUtil.getE2eSupport() == 0) {
            addContactMenu.setVisible(false);
        }

        if (!ChatSettingsConfig.optionQ) {
            openRegularChatMenu.setVisible(false);
        }

        createGroupMenu.setVisible(false);
    }

    /**
     * File messages are recognised only by an exact prefix plus a "}}}" suffix; content with
     * either prefix but a different ending returns false. Null content throws.
     */
    public static boolean isFileMessage(String content) {
        return (content.startsWith("sendFILE:{{{") && content.endsWith("}}}"))
                || (content.startsWith("senderSendFILESender:{{{") && content.endsWith("}}}"));
    }

    /**
     * Uses the same prefix and suffix test, so content rewritten by the location dialogs, such as
     * "askLocationUsed:{{{...}}}", no longer matches.
     */
    public static boolean isLocationMessage(String content) {
        return content.startsWith("askLocation:{{{") && content.endsWith("}}}");
    }

    /**
     * Sticker markers use two braces, not three.
     */
    public static boolean isStickerMessage(String content) {
        return content.startsWith("sticker_file{{") && content.endsWith("}}");
    }

    /**
     * Collects every non-overlapping match in order of appearance; with no match the list is
     * empty. A match is 2 to 256 characters from the allowed set, then a dot, then a 2 to 6 letter
     * suffix ending on a word boundary, then an optional run of path and query characters. Because
     * '@' is in the first set, an e-mail address also matches. The pattern is compiled on every
     * call, and CASE_INSENSITIVE lets upper-case suffixes match.
     */
    public static ArrayList<String> extractUrls(String input) {
        ArrayList<String> containedUrls = new ArrayList<>();
        String urlRegex = "[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        Matcher urlMatcher = pattern.matcher(input);
        while (urlMatcher.find()) {
            containedUrls.add(urlMatcher.group());
        }
        return containedUrls;
    }

    /**
     * True for content carrying the sender-side file marker, or for any message whose
     * messageStatus is 2 whatever its content. openFile refuses to open anything this accepts.
     */
    public static boolean isReceivedFile(ChatMessage chatMessage) {
        return (chatMessage.content.startsWith("senderSendFILESender:{{{")
                && chatMessage.content.endsWith("}}}"))
                || chatMessage.messageStatus == 2;
    }

    /**
     * Applies the same two tests as isReceivedFile, each further limited to direction 1.
     * isIncomingFile below uses direction 0 and status 100 in place of 2.
     */
    public static boolean isOutgoingFile(ChatMessage chatMessage) {
        return (chatMessage.content.startsWith("senderSendFILESender:{{{")
                && chatMessage.content.endsWith("}}}") && chatMessage.direction == 1)
                || (chatMessage.messageStatus == 2 && chatMessage.direction == 1);
    }

    public static boolean isIncomingFile(ChatMessage chatMessage) {
        return (chatMessage.content.startsWith("senderSendFILESender:{{{")
                && chatMessage.content.endsWith("}}}") && chatMessage.direction == 0)
                || (chatMessage.messageStatus == 100 && chatMessage.direction == 0);
    }

    /**
     * When the message is longer than 230 characters and is not a file message, it is cut to the
     * first 230 bytes held by ByteArray. Otherwise the whole text comes back through
     * ByteArray.toString(). A 300-character ASCII message, for example, yields its first 230
     * characters.
     */
    public static String truncateMessage(String message) {
        String truncatedMessage = "";
        ByteArray byteArray = new ByteArray(message);

        if (message.length() > 230 && !message.contains("sendFILE:{{{")) {
            ByteArray limitedByteArray = new ByteArray(byteArray.getBytes(), 0, 230);
            truncatedMessage = limitedByteArray.toString();

            Charset charset = Charset.forName("UTF-8");
            final CharsetDecoder decoder = charset.newDecoder();
            // REPORT makes the decoder throw on a split or invalid sequence instead of
            // substituting a replacement character, and the loop below relies on that exception to
            // detect a bad cut.
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            // Results of 25 characters or fewer skip the check and keep the raw 230-byte
            // conversion.
            if (truncatedMessage.length() > 25) {
                // Drop trailing bytes until the cut no longer splits a UTF-8 character
                ByteArray tempByteArray = new ByteArray(limitedByteArray);
                // The loop allows 21 attempts, counting 20 down to 0, and each failed decode
                // lowers tempByteArray.length by one. If every attempt fails, charBuffer stays
                // null and the unchecked 230-byte conversion is returned.
                int tempLength = 20;
                boolean isUTF8 = false;
                CharBuffer charBuffer = null;

                while (!isUTF8 && tempLength >= 0) {
                    try {
                        charBuffer = decoder.decode(ByteBuffer.wrap(tempByteArray.getBytes()));
                        isUTF8 = true;
                    } catch (Exception e) {
                        tempLength--;
                        tempByteArray.length--;
                    }
                }

                truncatedMessage = charBuffer == null ? limitedByteArray.toString() : charBuffer.toString();
            }
        } else {
            truncatedMessage = byteArray.toString();
        }

        return truncatedMessage;
    }

    /**
     * Returns the text after the first ":::::" with markers stripped, or "" when there is no
     * ":::::". For "sendFILE:{{{/p/a.jpg:::::hello}}}" the tail is "hello}}}", and removing "}}}"
     * leaves "hello". When the tail contains "remoteCallID", only the part before it is kept:
     * "{{caption{{hi}},remoteCallID..." becomes "{{caption{{hi}}," and then "hi" once "caption",
     * "{{" and "}}," are removed. Every occurrence of a marker is removed, including any inside
     * the caption text.
     */
    public static String extractCaption(String content) {
        String caption = "";

        if (content.contains(":::::")) {
            caption = content.substring(content.indexOf(":::::"))
                    .replace(":::::", "");

            if (caption.contains("remoteCallID")) {
                caption = caption.substring(0, caption.indexOf("remoteCallID"))
                        .replace("caption", "")
                        .replace("{{", "")
                        .replace("}},", "");
            } else {
                caption = caption.replace("sendFILE:{{{", "")
                        .replace("senderSendFILESender:{{{", "")
                        .replace("}}}", "");
            }
        }

        return caption;
    }

    /**
     * A group opens the group details screen with the id passed as GROUP_ID; anything else goes
     * through the contact lookup in openContactOrAddDialog.
     */
    public static void openGroup(Context context, String target, boolean isGroup) {
        if (isGroup) {
            Intent intent = new Intent(context, GroupDetailsActivity.class);
            intent.putExtra("GROUP_ID", target);
            context.startActivity(intent);
        } else {
            openContactOrAddDialog(context, target);
        }
    }

    /**
     * Looks up the normalized number in the pool, then returns to the main thread: a stored
     * contact opens its details, and an unknown number gets a confirmation offering to add it. The
     * add branch casts context to Activity, so callers must pass an Activity whenever the number
     * may be unknown. The original number, not the normalized one, is what reaches the permission
     * request.
     */
    public static void openContactOrAddDialog(Context context, String number) {
        runInBackground(() -> {
            String normalizedNumber = AppUtil.normalizeNumberForUser(number);
            String contactId = AppDatabase.getInstance().contactDao().getContactIdByNumber(normalizedNumber);

            MainThreadPoster.getInstance().post(() -> {
                if (contactId != null) {
                    ContactDetailsActivity.open(context, contactId, normalizedNumber);
                } else {
                    AlertDialog.Builder builder = createDefaultDialogBuilder(context);
                    builder.setMessage("Do you want to add this number to contact list?");

                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        dialog.dismiss();
                        DialerUtils.requestContactsPermissionForNumber((Activity) context, number);
                    });

                    builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            });
        });
    }

    /**
     * Started from the application context, so NEW_TASK is needed; EXCLUDE_FROM_RECENTS keeps the
     * preview out of the recent-apps list.
     */
    public static void openImagePreview(String filePath) {
        Intent intent = new Intent(AppContext.getInstance().context, ImagePreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("FILE_PATH", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().context.startActivity(intent);
    }

    /**
     * Same launch pattern as openImagePreview, with FILE_PATH as the only extra and no recents
     * exclusion.
     */
    public static void openVideoPlayer(String filePath) {
        Intent intent = new Intent(AppContext.getInstance().context, VideoPlayerActivity.class);
        intent.putExtra("FILE_PATH", filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().context.startActivity(intent);
    }

    /**
     * Exactly one of number and groupId is non-null, chosen by isGroup; the final null argument is
     * passed to openChatWindow unset.
     */
    public static void openChat(Context context, String target, boolean isGroup, boolean isNewChat, boolean sendSMS, boolean openSecretChat) {
        String number = !isGroup ? target : null;
        String groupId = isGroup ? target : null;

        ChatWindowActivity.openChatWindow(context, number, groupId, sendSMS, isNewChat, openSecretChat, null);
    }

    /**
     * Quote mode and the bottom fragment are closed in the chat window first, through postEvent,
     * which only has an effect while chatWindowCallback is an activity.
     */
    public static void openConfidentialMessage(Context context, String number) {
        postEvent(ChatWindowEvent.ExitQuoteMode);
        postEvent(ChatWindowEvent.HideBottomFragment);
        Intent intent = new Intent(context, SendConfideMessageActivity.class);
        intent.putExtra("KEY_NUMBER", number);
        context.startActivity(intent);
    }

    /**
     * Checks run in this order: a file that still matches isReceivedFile shows "not ready",
     * missing storage permission shows a permission message, and a missing path shows "does not
     * exist". Only when all three pass is a viewer chooser launched.
     */
    public static void openFile(ChatMessage chatMessage) {
        if (isReceivedFile(chatMessage)) {
            DebugLog.show(getString2(R.string.sorryNotReadyYet));
        } else if (!DangerousPermission.StoragePermission.getAccess(AppContext.getInstance().context).hasPermission()) {
            DebugLog.show(getString2(R.string.file_read_write_permission));
        } else {
            File originFile = new File(chatMessage.filePath);

            if (originFile.exists()) {
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the extension found in the message content, not from
                // filePath; content without a dot gives the extension "Unknown".
                String mimeType = myMime.getMimeTypeFromExtension(getFileExtension(chatMessage.content));
                // The authority is the package name plus ".provider". It must match the
                // FileProvider declared in the manifest, otherwise getUriForFile throws
                // IllegalArgumentException.
                String authority = AppContext.getInstance().context.getPackageName() + ".provider";
                Uri uriForFile = FileProvider.getUriForFile(AppContext.getInstance().context, authority, originFile);
                LogUtil.debug("fileUri", "openDocument: fileUri " + uriForFile);
                newIntent.setDataAndType(uriForFile, mimeType);
                // The read grant is set on both the target intent and the chooser so that the
                // chosen app can read the content URI; setFlags here replaces any earlier flags.
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent intent = Intent.createChooser(newIntent, getString2(R.string.open_file_with));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().context.startActivity(intent);
            } else {
                DebugLog.show(getString2(R.string.file_does_not_exist));
            }
        }
    }

    /**
     * Every overload delivers on the activity's UI thread, so callers may post from pool threads.
     * Events are dropped when no callback is set or when it is not an AppCompatActivity.
     */
    public static void postEvent(ChatWindowEvent event) {
        if (chatWindowCallback != null && chatWindowCallback instanceof AppCompatActivity) {
            ((AppCompatActivity) chatWindowCallback).runOnUiThread(() -> chatWindowCallback.onEvent(event));
        }
    }

    public static void postEvent(ChatWindowEvent event, int jumpPosition) {
        if (chatWindowCallback != null && chatWindowCallback instanceof AppCompatActivity) {
            ((AppCompatActivity) chatWindowCallback).runOnUiThread(() -> {
                // The field is read again when the task runs because chatWindowCallback can be
                // cleared between posting and running.
                if (chatWindowCallback != null) {
                    chatWindowCallback.onEvent(event, jumpPosition);
                }
            });
        }
    }

    public static void postEvent(ChatWindowEvent event, String referenceId) {
        if (chatWindowCallback != null && chatWindowCallback instanceof AppCompatActivity) {
            ((AppCompatActivity) chatWindowCallback).runOnUiThread(() -> {
                if (chatWindowCallback != null) {
                    chatWindowCallback.onEvent(event, referenceId);
                }
            });
        }
    }

    public static void postEvent(ChatWindowEvent event, ChatMessage chatMessage) {
        if (chatWindowCallback != null && chatWindowCallback instanceof AppCompatActivity) {
            ((AppCompatActivity) chatWindowCallback).runOnUiThread(() -> {
                if (chatWindowCallback != null) {
                    chatWindowCallback.onEvent(event, chatMessage);
                }
            });
        }
    }

    /**
     * Opens a date picker at once. Choosing a date fills the date label and, while the time label
     * still shows not_set_yet, opens the time picker as well. Confirm joins both labels and parses
     * them with the same patterns and default locale used to format them, so a label still reading
     * not_set_yet fails the parse and shows a toast instead of calling the listener. The listener
     * receives the parsed Date and the checkbox state.
     */
    public static void showFutureMessageDialog(final AppCompatActivity activity, final ExpiryCallback listener) {
        final Dialog futureMessageTimeDialog = new Dialog(activity);
        futureMessageTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        futureMessageTimeDialog.setTitle(R.string.send_in_future);
        futureMessageTimeDialog.setContentView(R.layout.date_picker_dialog);

        final TextView messageDate = (TextView) futureMessageTimeDialog.findViewById(R.id.date);
        final TextView messageTime = (TextView) futureMessageTimeDialog.findViewById(R.id.time);
        final CheckBox isSendingTimestamp = futureMessageTimeDialog.findViewById(R.id.is_sending_timestamp_checkbox);

        final TimePickerDialog.OnTimeSetListener timeListener = (view, hourOfDay, minute, second) -> {
            try {
                // Hour and minute arrive unpadded, so 14 and 5 give "14:5", which HH:mm still
                // parses. It is then reformatted to 12-hour text such as "02:05 PM" under an
                // English default locale.
                String dateStr = hourOfDay + ":" + minute;
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Date date = fmt.parse(dateStr);

                SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                String strDate = fmtOut.format(date);

                messageTime.setText(strDate);
            } catch (Exception e) {
                Log.e("FutureMessageTimeDialog", "error", e);
            }
        };

        final DatePickerDialog.OnDateSetListener dateListener = (view, year, month, day) -> {
            try {
                // The picker's month is zero-based, so 1 is added before parsing; month 0 becomes
                // 1.
                String dateStr = year + "-" + (month + 1) + "-" + day;
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = fmt.parse(dateStr);

                SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String strDate = fmtOut.format(date);

                messageDate.setText(strDate);
                String timeText = messageTime.getText().toString();
                String notSetYet = activity.getResources().getString(R.string.not_set_yet);

                if (timeText.equals(notSetYet)) {
                    showTimePicker(activity, timeListener);
                }
            } catch (Exception e) {
                Log.e("FutureMessageTimeDialog", "error", e);
            }
        };

        futureMessageTimeDialog.findViewById(R.id.change_date).setOnClickListener(v -> showDatePicker(activity, dateListener));

        futureMessageTimeDialog.findViewById(R.id.change_time).setOnClickListener(v -> showTimePicker(activity, timeListener));

        showDatePicker(activity, dateListener);

        futureMessageTimeDialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            try {
                // Any label left at its placeholder makes the parse fail, which lands in the catch
                // block.
                String date = messageDate.getText().toString() + " " + messageTime.getText().toString();
                Log.i("timeeeee", date);
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
                listener.onDateChanged(df.parse(date), isSendingTimestamp.isChecked());
                futureMessageTimeDialog.dismiss();
            } catch (Exception e) {
                Log.e("FutureMessageTimeDialog", "error", e);
                Toast.makeText(activity, R.string.not_set_yet, Toast.LENGTH_SHORT).show();
            }
        });

        futureMessageTimeDialog.findViewById(R.id.cancel).setOnClickListener(v -> futureMessageTimeDialog.dismiss());

        futureMessageTimeDialog.show();
    }

    /**
     * Opens on today and sets today as the earliest selectable day, so past dates cannot be
     * picked; the time of day is not limited here.
     */
    public static void showDatePicker(AppCompatActivity activity, DatePickerDialog.OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(listener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMinDate(now);
        dpd.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    public static void showTimePicker(AppCompatActivity activity, TimePickerDialog.OnTimeSetListener listener) {
        // false selects 12-hour mode, which matches the "hh:mm a" text the time listener writes.
        TimePickerDialog tpd = TimePickerDialog.newInstance(listener, false);
        tpd.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * The file name of a file message, e.g. "report.pdf" for "sendFILE:{{{/x/report.pdf:::::...}}}".
     */
    public static String getDocumentName(String mediaContent) {
        String path = mediaContent.replace("sendFILE:{{{", "")
                .replace("senderSendFILESender:{{{", "")
                .replace("}}}", "")
                .split(":::::")[0];
        // With no '/' in the path, lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Strips the markers, keeps what precedes the first ":::::", and returns the lower-cased text
     * after the last dot. For example, "/x/Report.PDF:::::cap" gives "pdf", and content with no
     * dot gives "Unknown".
     */
    public static String getFileExtension(String mediaContent) {
        mediaContent = mediaContent.replace("sendFILE:{{{", "")
                .replace("}}}", "")
                .replace("senderSendFILESender:{{{", "")
                .replace("}}}", "");

        mediaContent = mediaContent.split(":::::")[0];
        String extension;

        if (!mediaContent.contains(".")) {
            extension = "Unknown";
        } else {
            extension = mediaContent.substring(mediaContent.lastIndexOf('.')).replace(".", "").toLowerCase();
        }

        return extension;
    }

    /**
     * Writes one line per phone number, each ending in a newline including the last; a card with
     * no numbers yields "".
     */
    public static String getPhoneNumbers(VCard vCard) {
        StringBuilder details = new StringBuilder();

        for (Telephone telephone : vCard.getTelephoneNumbers()) {
            details.append(telephone.getText()).append("\n");
        }

        return details.toString();
    }

    /**
     * Same layout as getPhoneNumbers, using each e-mail's value.
     */
    public static String getEmailAddresses(VCard vCard) {
        StringBuilder details = new StringBuilder();

        for (Email email : vCard.getEmails()) {
            details.append(email.getValue()).append("\n");
        }

        return details.toString();
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and formats it with
     * MessageFormatter.durationFormat. The retriever is released in finally whether or not the
     * read succeeds. An unreadable path, missing metadata, a non-numeric value or any other
     * exception all give "--:--".
     */
    public static String getAudioDuration(String filePath) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String duration;

            try {
                mediaMetadataRetriever.setDataSource(filePath);
                duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return "--:--";
            } finally {
                mediaMetadataRetriever.release();
            }

            if (duration != null) {
                // A duration beyond int range throws NumberFormatException here, which the outer
                // handler turns into "--:--".
                long interval = Integer.parseInt(duration);
                return MessageFormatter.durationFormat.format(interval);
            }

            return "--:--";
        } catch (Exception ex) {
            return "--:--";
        }
    }

    /**
     * The position is the id's index in ChatMessageIndex.instance.messageIds, or -1 when the id is
     * not in that list; the event is posted in either case.
     */
    public static void jumpToUnread(String targetMessageId) {
        currentMessageId = targetMessageId;
        int position = ChatMessageIndex.instance.messageIds.indexOf(targetMessageId);
        postEvent(ChatWindowEvent.MakeUnreadStart, position);
    }

    /**
     * Amber gets a MessageDialogBuilder using the amber layout; every other dialog type gets a
     * plain AlertDialog.Builder.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context, DialogType dialogType) {
        switch (dialogType) {
            case Amber:
                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(context);
                dialogBuilder.layoutRes = R.layout.amber_dialog_view;
                return dialogBuilder;
            default:
                return new AlertDialog.Builder(context);
        }
    }

    /**
     * Lets the user pick a burn time for target. The dialog is shown right away, and the current
     * selection is loaded in the pool and highlighted afterwards. A pick dismisses the dialog and
     * removes any stored row for the target. Unless index 0 was chosen, a new row is then
     * inserted, and MessageSender is refreshed on both paths.
     */
    public static void showMelteTraDialog(Context context, String target) {
        Dialog burnTimeDialog = new Dialog(context);
        final String[] burnTimeArray = context.getResources().getStringArray(R.array.burn_time_display_value);
        burnTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        burnTimeDialog.setContentView(R.layout.burn_timer_dialog);
        RecyclerView burnTimeList = burnTimeDialog.findViewById(R.id.burn_timer_list);
        burnTimeList.setLayoutManager(new LinearLayoutManager(context));

        final BurnTimeAdapter burnTimeAdapter = new BurnTimeAdapter(context);
        burnTimeAdapter.listener = position -> {
            burnTimeDialog.dismiss();
            runInBackground(() -> {
                AppDatabase.getInstance().melteTraDao().clearByTarget(target);

                // Index 0 means the burn timer is switched off
                if (position == 0) {
                    MessageSender.getInstance().refresh();
                    return;
                }

                // Array entries are read as seconds and stored as milliseconds, so an entry of
                // "30" gives 30000. A non-numeric entry throws NumberFormatException on the pool
                // thread after the old row has already been cleared.
                long burnTime = Long.parseLong(burnTimeArray[position]) * 1000;
                MelteTra melteTraEntity = new MelteTra();
                melteTraEntity.melteTraSelectionIndex = position;
                melteTraEntity.burnTimeMillis = burnTime;
                melteTraEntity.target = target;
                AppDatabase.getInstance().melteTraDao().insert(melteTraEntity);
                MessageSender.getInstance().refresh();
            });
        };

        burnTimeList.setAdapter(burnTimeAdapter);

        runInBackground(() -> {
            MelteTra melteTra = AppDatabase.getInstance().melteTraDao().findByTarget(target);

            if (melteTra == null) {
                melteTraValue = 0;
            } else {
                melteTraValue = melteTra.melteTraSelectionIndex;
            }

            MainThreadPoster.getInstance().post(() -> {
                // Index 0 is highlighted both when no row exists and when the stored index is 0.
                burnTimeAdapter.selectedIndex = melteTraValue;
                burnTimeAdapter.notifyDataSetChanged();
            });
        });

        burnTimeDialog.show();
    }

    /**
     * Sends a file on a temporary MessageSender subscription. The sender's saved subscription is
     * kept, a new one for target is configured and started, and the message is built and queued.
     * The saved subscription is restored at the end, on both the too-big path and the send path.
     * The entry reads recipient, isGroup, encrypted and melteTra from the sender while the new
     * subscription is active, and the group row is read on the calling thread.
     */
    public static void sendFile(String filePath, String target, boolean isGroup, boolean medium) {
        MessageSender.BusSubscription oldSubscription = MessageSender.getInstance().savedSubscription;
        GroupTable localGroup = null;

        if (isGroup) {
            localGroup = AppDatabase.getInstance().groupDao().getGroup(target);
        }

        MessageSender.BusSubscription subscription = MessageSender.getInstance().newSubscription();
        subscription.conferenceSms = medium;
        subscription.isGroup = isGroup;
        subscription.pending = false;
        subscription.target = target;
        subscription.group = localGroup;
        subscription.start();

        MessageSender messageSender = MessageSender.getInstance();
        messageSender.logger.log("Sender sendFile =" + filePath);
        File file = new File(filePath);
        Log.e("HTTP", " file size: " + file.length());

        // The limit is 1024*1024*500 = 524,288,000 bytes, which fits in an int. Larger files only
        // show too_big_file, and nothing is queued.
        if (file.length() > (1024 * 1024 * 500)) {
            DebugLog.show(getString2(R.string.too_big_file));
        } else {
            Log.e(" normal group file path", " " + filePath);
            MessageEntry messageEntry = new MessageEntry();
            // The sender-side marker makes isReceivedFile, isOutgoingFile and isIncomingFile test
            // this message, and lets getFileExtension and getDocumentName read the path back out.
            messageEntry.content = "senderSendFILESender:{{{" + filePath + "}}}";
            messageEntry.number = messageSender.recipient;
            long currentTime = System.currentTimeMillis();
            // The timestamp is local time plus the session's stored offset.
            messageEntry.time = UserSession.getTimeOffset() + currentTime;
            messageEntry.type = 0;
            messageEntry.status = 0;
            messageEntry.delivery_status = -1;
            // callerId joins the current milliseconds, the recipient and a random int. It doubles
            // as ocid and as the key passed to queueFile, so the queued upload and the stored row
            // share one id.
            messageEntry.callerId = System.currentTimeMillis() + messageEntry.number + AppUtil.randomInt();
            messageEntry.groupId = messageSender.isGroup ? messageSender.recipient : "";
            messageEntry.ocid = messageEntry.callerId;
            messageEntry.isEncrypted = messageSender.encrypted ? 1 : 0;
            messageEntry.filePath = filePath;
            messageEntry.melteTraMillis = messageSender.melteTra;

            // With quote mode active, the quoted row is copied in when the cursor finds it. qcid
            // is set only in that case, so a missing row sends the file without a quote. The
            // cursor is closed whether or not it had a row.
            if (QuoteState.active) {
                String quoteId = QuoteState.messageId;
                Cursor cursor = AppDatabase.getInstance().messageDao().findQuoteCursor(quoteId);

                if (cursor != null && cursor.moveToFirst()) {
                    ChatMessage quotedMessage = new ChatMessage(cursor);
                    messageEntry.quoteData = quotedMessage.content;
                    messageEntry.quoteFromUser = quotedMessage.fromUser;
                    messageEntry.quoteMessageFilePath = quotedMessage.filePath;
                    messageEntry.qcid = QuoteState.messageId;
                }

                if (cursor != null) {
                    cursor.close();
                }

                // Both branches queue the upload before inserting the row.
                messageSender.queueFile(filePath, messageEntry.callerId);
                MessageRepository.instance.insert(messageEntry);
            } else {
                messageSender.queueFile(filePath, messageEntry.callerId);
                MessageRepository.instance.insert(messageEntry);
            }
        }

        MessageSender.getInstance().restoreState(oldSubscription);
    }

    /**
     * Loads the path as an animated GIF with Glide, caching on disk with DiskCacheStrategy.ALL.
     * When media is given, the image is resized to the media's own width and height. The
     * thumbnail, placeholder and target are then applied by loadWithThumbnail.
     */
    public static <CTX extends Context, T extends ImageView> void loadGif(@NonNull final CTX context, @NonNull GlideTaskParams<T> glideTaskParams) {
        WeakReference<CTX> contextWeakReference = new WeakReference<>(context);

        if (contextWeakReference.get() == null) {
            return;
        }

        GenericRequestBuilder builder = Glide
                .with(contextWeakReference.get())
                .load(glideTaskParams.getPath())
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Image image = glideTaskParams.getMedia();

        if (image != null) {
            builder.override(image.getWidth(), image.getHeight());
        }

        loadWithThumbnail(builder, glideTaskParams);
    }

    /**
     * Assigns a fixed set of values to the chat, dialer, call, navigation, feature, call-log, GUI
     * and media configuration objects. Other code here sees these values only through those config
     * classes. showChatMenu reads ChatSettingsConfig optionCapF, optionK and optionQ,
     * configureFileApi reads optionR, and the dialog and layout helpers switch on GuiConfig
     * fields. The instances created with new are not stored here.
     */
    public static void initSettings() {
        ChatSettingsConfig.ChatSettingsBuilder settingsBuilder = new ChatSettingsConfig.ChatSettingsBuilder();
        settingsBuilder.optionB = false;
        settingsBuilder.optionC = false;
        settingsBuilder.optionU = false;
        settingsBuilder.optionE = false;
        settingsBuilder.optionF = false;
        settingsBuilder.optionG = false;
        settingsBuilder.optionQ = true;
        settingsBuilder.optionH = false;
        settingsBuilder.optionI = true;
        settingsBuilder.optionK = false;
        settingsBuilder.optionJ = false;
        settingsBuilder.optionP = true;
        settingsBuilder.optionL = false;
        settingsBuilder.optionM = false;
        settingsBuilder.optionD = false;
        settingsBuilder.optionN = false;
        settingsBuilder.optionO = true;
        settingsBuilder.optionR = false;
        settingsBuilder.optionS = true;
        settingsBuilder.optionT = false;
        settingsBuilder.optionV = true;
        settingsBuilder.optionW = false;
        settingsBuilder.optionX = false;
        settingsBuilder.optionY = false;
        settingsBuilder.optionZ = false;
        settingsBuilder.optionCapA = false;
        settingsBuilder.optionCapB = false;
        settingsBuilder.optionCapC = false;
        settingsBuilder.optionCapD = false;
        settingsBuilder.optionCapE = false;
        settingsBuilder.optionCapF = false;
        settingsBuilder.optionCapG = false;
        settingsBuilder.optionA = true;
        settingsBuilder.optionCapH = false;
        new ChatSettingsConfig(settingsBuilder);

        DialerConfig.Options dialerBuilder = new DialerConfig.Options();
        dialerBuilder.signUpType = SignUpType.ITEL_SMS_FROM_PHONE___NUMBER;
        dialerBuilder.rechargeByCardType = RechargeByCardType.PayPal;
        dialerBuilder.dialerType = DialerType.Regular;
        dialerBuilder.flagOne = false;
        dialerBuilder.flagTwo = false;
        dialerBuilder.flagThree = false;
        new DialerConfig(dialerBuilder);

        CallFeatureFlags.flagOne = true;
        CallFeatureFlags.flagTwo = true;
        CallFeatureFlags.flagThree = true;
        CallFeatureFlags.flagFour = true;
        CallFeatureFlags.flagFive = true;
        CallFeatureFlags.flagSix = true;
        CallFeatureFlags.flagSeven = true;
        CallFeatureFlags.flagNine = false;
        CallFeatureFlags.flagEight = false;

        NavFeatureFlags.showAccount = false;
        NavFeatureFlags.showContacts = false;
        NavFeatureFlags.showCalls = false;
        NavFeatureFlags.showChats = false;
        NavFeatureFlags.showSettings = true;
        NavFeatureFlags.showCallerId = false;
        NavFeatureFlags.showDid = false;
        NavFeatureFlags.showAccessNumber = false;
        NavFeatureFlags.showRecharge = false;
        NavFeatureFlags.showTopUp = false;
        NavFeatureFlags.showPackages = false;
        NavFeatureFlags.showRates = true;
        NavFeatureFlags.showSupport = true;
        NavFeatureFlags.showRefer = false;
        NavFeatureFlags.showAbout = false;
        NavFeatureFlags.showBalanceTransfer = false;
        NavFeatureFlags.showInvite = false;

        CallConfig.profileSettingVisible = false;
        CallConfig.accountPrivacySettingsVisible = false;
        CallConfig.chatsSettingsVisible = true;
        CallConfig.notificationSettingsVisible = true;
        CallConfig.dataUsageSettingsVisible = true;
        CallConfig.aboutSettingsVisible = false;
        CallConfig.chatStorageSettingsVisible = false;
        CallConfig.blockContactsVisible = false;

        FeatureFlags.flagOne = false;
        FeatureFlags.flagTwo = false;
        FeatureFlags.flagThree = false;

        EnabledFeatures.featureOne = false;
        EnabledFeatures.featureTwo = false;
        EnabledFeatures.featureThree = true;
        EnabledFeatures.featureFour = true;
        EnabledFeatures.featureFive = false;
        EnabledFeatures.featureSix = true;
        EnabledFeatures.featureSeven = false;
        EnabledFeatures.featureEight = false;
        EnabledFeatures.featureNine = false;

        CallLogMenuFlags.callEnabled = false;
        CallLogMenuFlags.videoCallEnabled = false;
        CallLogMenuFlags.freeCallEnabled = false;
        CallLogMenuFlags.paidCallEnabled = false;
        CallLogMenuFlags.addContactEnabled = false;
        CallLogMenuFlags.deleteEnabled = false;
        CallLogMenuFlags.blockEnabled = true;

        StateFlag.enabled = true;

        // createDefaultDialogBuilder switches on rechargeGui, getRechargeLayout on dialpadGui and
        // getCallInfoLayout on accountGui; this builder sets those three to Base, Base and Amber
        // before build().
        GuiConfig.Builder guiBuilder = GuiConfig.builder();
        guiBuilder.settingsGui = GuiType.Army;
        guiBuilder.accountGui = GuiType.Amber;
        guiBuilder.callLogGui = GuiType.Base;
        guiBuilder.recentGui = GuiType.Vertex;
        guiBuilder.messagesGui = GuiType.Army;
        guiBuilder.contactPicker = ContactPickerType.Head;
        guiBuilder.favoritesGui = GuiType.Base;
        guiBuilder.dialpadGui = GuiType.Base;
        guiBuilder.defaultGui = GuiType.Base;
        guiBuilder.favoritesGui2 = GuiType.Base;
        guiBuilder.voicemailGui = GuiType.Base;
        guiBuilder.contactDetailGui = GuiType.Base;
        guiBuilder.searchGui = GuiType.Army;
        guiBuilder.rechargeGui = GuiType.Base;
        guiBuilder.chatBottom = ChatWindowBottomType.Maxi;
        guiBuilder.topupGui = GuiType.Base;
        guiBuilder.loginGui = GuiType.Base;
        guiBuilder.smsGui = GuiType.Base;
        guiBuilder.historyGui = GuiType.Base;
        guiBuilder.profileGui = GuiType.Base;
        guiBuilder.dashboardGui = GuiType.Base;
        guiBuilder.accountViewType = AccountViewType.MAXI;
        guiBuilder.dashboardType = DashboardType.HORSE;
        guiBuilder.defaultGui2 = GuiType.Base;
        guiBuilder.planGui = GuiType.Base;
        guiBuilder.accountGui2 = GuiType.Base;
        guiBuilder.balanceGui = GuiType.Base;
        guiBuilder.planGui2 = GuiType.Base;
        guiBuilder.planGui3 = GuiType.Army;
        guiBuilder.build();

        AppFlags.MediaConfigBuilder mediaConfigBuilder = new AppFlags.MediaConfigBuilder();
        mediaConfigBuilder.optionC = false;
        mediaConfigBuilder.optionD = false;
        mediaConfigBuilder.optionB = true;
        mediaConfigBuilder.optionE = true;
        mediaConfigBuilder.optionF = 3;
        mediaConfigBuilder.optionA = true;
        mediaConfigBuilder.optionG = false;
        mediaConfigBuilder.optionH = false;
        new AppFlags(mediaConfigBuilder);
    }

    /**
     * Zero contacts shows a toast. One contact opens a new one-to-one chat on that number,
     * normalized with the session's country code. Two or more open group creation with the raw
     * numbers passed as a String array under KEY_SELECTED_MEMBERS.
     */
    public static void startChatWithContacts(Context context, List<String> selectedContacts) {
        if (selectedContacts.size() == 0) {
            Toast.makeText(context, context.getString(R.string.pleaseSelectOneContact), Toast.LENGTH_LONG).show();
        } else if (selectedContacts.size() == 1) {
            openChat(context, AppUtil.normalizeNumber(selectedContacts.get(0), UserSession.getCountryCode()), false, true, false, false);
        } else {
            Intent createGroupIntent = new Intent(context, GroupChatCreationActivity.class);
            String[] contactArray = new String[selectedContacts.size()];
            for (int i = 0; i < contactArray.length; i++) {
                contactArray[i] = selectedContacts.get(i);
            }
            createGroupIntent.putExtra("KEY_SELECTED_MEMBERS", contactArray);
            context.startActivity(createGroupIntent);
        }
    }

    /**
     * A thumbnail at the given size multiplier is requested only when the params ask for one.
     * GlideTarget receives the target view, the params and the builder itself.
     */
    public static <T extends ImageView> void loadWithThumbnail(@NonNull GenericRequestBuilder builder, @NonNull GlideTaskParams<T> glideTaskParams) {
        if (glideTaskParams.isThumbnail()) {
            builder.thumbnail(glideTaskParams.getThumbnailMultiplier());
        }

        builder.placeholder(glideTaskParams.getPlaceholder()).into(new GlideTarget(glideTaskParams.getTarget(), glideTaskParams, builder));
    }

    /**
     * Picks the largest unit the size strictly exceeds, dividing by 1024 per step and printing two
     * decimals in the default locale. 1536 gives "1.50 KB". Exactly 1048576 is not above
     * 1024*1024, so it gives "1024.00 KB", and 3221225472 gives "3.00 GB". Sizes under 1 KB still
     * print in KB, so 5 gives "0.00 KB".
     */
    public static String formatFileSize(long size) {
        String formattedString;
        if (size > (1024 * 1024 * 1024)) {
            formattedString = String.format("%.2f GB", size / (1024 * 1024 * 1024.00));
        } else if (size > (1024 * 1024)) {
            formattedString = String.format("%.2f MB", size / (1024 * 1024.00));
        } else {
            formattedString = String.format("%.2f KB", size / 1024.00);
        }
        return formattedString;
    }

    /**
     * Maps GuiConfig.rechargeGui to a dialog type: Amber gives the amber builder, and every other
     * value gives the default builder.
     */
    public static AlertDialog.Builder createDefaultDialogBuilder(Context context) {
        DialogType defaultDialogType;
        switch (GuiConfig.rechargeGui) {
            case Amber:
                defaultDialogType = DialogType.Amber;
                break;
            default:
                defaultDialogType = DialogType.Default;
        }
        return createDialogBuilder(context, defaultDialogType);
    }

    /**
     * The choice follows GuiConfig.dialpadGui: Vertex gets the vertex layout, while Base and every
     * other value get the plain layout.
     */
    @LayoutRes
    public static int getRechargeLayout() {
        int layoutId;
        switch (GuiConfig.dialpadGui) {
            case Base:
                layoutId = R.layout.recharge_via_code_layout;
                break;
            case Vertex:
                layoutId = R.layout.recharge_via_code_layout_vertex;
                break;
            default:
                layoutId = R.layout.recharge_via_code_layout;
        }

        return layoutId;
    }

    /**
     * Base, Vertex, Amber and Army each have their own layout; any other accountGui value keeps
     * the initial call_info_layout_original.
     */
    @LayoutRes
    public static int getCallInfoLayout() {
        int layoutId = R.layout.call_info_layout_original;

        switch (GuiConfig.accountGui) {
            case Base:
                layoutId = R.layout.call_info_layout_original;
                break;
            case Vertex:
                layoutId = R.layout.call_info_layout_vertex;
                break;
            case Amber:
                layoutId = R.layout.call_info_layout_amber;
                break;
            case Army:
                layoutId = R.layout.call_info_layout_army;
                break;
        }

        return layoutId;
    }

    public static void deleteContacts(List<String> contacts) {
        ContactRemover.INSTANCE.removeContacts(contacts);
    }

    /**
     * Replaces stored contacts with the cursor's rows in two passes. First, every CONTACT_ID in
     * the cursor is removed through ContactRemover; then each row is rebuilt as a Contact and all
     * of them are inserted in one call. The cursor must carry the listed phone columns and the
     * starred flag. The method is synchronized on the class, so it never overlaps
     * deleteContactsFromCursor.
     */
    public synchronized static void syncContactsFromCursor(@NotNull Cursor contactsCursor) {
        List<String> contactIds = new ArrayList<>();

        if (contactsCursor.moveToFirst()) {
            do {
                contactIds.add(contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
            } while (contactsCursor.moveToNext());
        }

        deleteContacts(contactIds);
        long startTime = System.currentTimeMillis();
        String ownPhoneNumber = UserSession.getUserName();
        int countryCode = UserSession.getCountryCode();
        List<Contact> roomDbContactList = new ArrayList<>();

        // The second pass rewinds to the first row. A row that throws, for example because of a
        // missing column, is skipped on its own, and the remaining rows are still inserted.
        if (contactsCursor.moveToFirst()) {
            do {
                try {
                    String phoneNumber = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String lookupKey = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    String contactId = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    int starred = contactsCursor.getInt(contactsCursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                    String strUriPhoto = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    Uri uriPhoto = strUriPhoto == null ? null : Uri.parse(strUriPhoto);

                    String thumbnailPath = "";

                    if (uriPhoto != null) {
                        thumbnailPath = uriPhoto.toString();
                    }

                    String normalizedNumber;

                    // With a user name stored, numbers are normalized using the session country
                    // code. With none, all non-digits are stripped, so "+44 20-7" becomes "44207".
                    if (ownPhoneNumber.length() > 0) {
                        normalizedNumber = AppUtil.normalizeNumber(phoneNumber, countryCode);
                    } else {
                        normalizedNumber = phoneNumber.replaceAll("\\D", "");
                    }

                    Contact.Builder newContact = Contact.builder();
                    newContact.contactId = contactId;
                    // Only a stored value of exactly 1 counts as starred.
                    newContact.starred = starred == 1;
                    newContact.lookupKey = lookupKey;
                    newContact.name = name;
                    newContact.number = phoneNumber;
                    newContact.thumbnailPath = thumbnailPath;
                    newContact.normalizedNumber = normalizedNumber;
                    roomDbContactList.add(newContact.build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (contactsCursor.moveToNext());
        }


        // An insert failure is printed and dropped; contacts removed in the first pass stay
        // removed.
        try {
            AppDatabase.getInstance().contactDao().insertAll(roomDbContactList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes stored contacts whose ids no longer appear in the cursor, starting from all stored
     * ids and removing each id the cursor lists. The first moveToNext expects the cursor to sit
     * before its first row, as a fresh query leaves it. Each cursor row removes one occurrence
     * from the list, and nothing is deleted when every stored id appears.
     */
    public synchronized static void deleteContactsFromCursor(@NotNull Cursor dataCursor) {
        List<String> contactsList = AppDatabase.getInstance().contactDao().getAllContactIds();

        if (dataCursor.moveToNext()) {
            do {
                contactsList.remove(dataCursor.getString(dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
            } while (dataCursor.moveToNext());
        }

        if (contactsList.size() > 0) {
            deleteContacts(contactsList);
        }
    }

    /**
     * Wraps the poll in an envelope with content-type "json", message-type "poll-message" and the
     * poll's Gson form under message-data. The Gson string is reparsed into a JSONObject so that
     * message-data nests as an object rather than a quoted string, which is the shape
     * parseInteractiveMessage reads back.
     */
    public static String serializePollMessage(PollData poll) throws JSONException {
        JSONObject pollJson = new JSONObject();
        pollJson.put("content-type", "json");
        pollJson.put("message-type", "poll-message");
        Gson gson = new Gson();
        String pollStr = gson.toJson(poll);
        JSONObject pollJson2 = new JSONObject(pollStr);
        pollJson.put("message-data", pollJson2);

        return pollJson.toString();
    }

    /**
     * Uses the same envelope as serializePollMessage, with message-type "poll-vote".
     */
    public static String serializePollVote(PollVote vote) throws JSONException {
        JSONObject pollVoteJson = new JSONObject();
        pollVoteJson.put("content-type", "json");
        pollVoteJson.put("message-type", "poll-vote");
        Gson gson = new Gson();
        String pollStr = gson.toJson(vote);
        JSONObject pollJson2 = new JSONObject(pollStr);
        pollVoteJson.put("message-data", pollJson2);

        return pollVoteJson.toString();
    }

    /**
     * Reads message-type and message-data from the envelope. Gson maps message-data to
     * EventPayload, PollData, PollVote or ReactionMessage for "event", "poll-message", "poll-vote"
     * and "reaction-message" respectively. Any other type returns null, and a missing key or
     * malformed JSON throws JSONException.
     */
    public static ChatPayload parseInteractiveMessage(String messageContent) throws JSONException {
        JSONObject jsonObject = new JSONObject(messageContent);
        String messageType = jsonObject.getString("message-type");
        JSONObject messageData = jsonObject.getJSONObject("message-data");
        Gson gson = new Gson();

        if (messageType.equals("event")) {
            return gson.fromJson(messageData.toString(), EventPayload.class);
        } else if (messageType.equals("poll-message")) {
            return gson.fromJson(messageData.toString(), PollData.class);
        } else if (messageType.equals("poll-vote")) {
            return gson.fromJson(messageData.toString(), PollVote.class);
        } else if (messageType.equals("reaction-message")) {
            return gson.fromJson(messageData.toString(), ReactionMessage.class);
        }

        return null;
    }

}
