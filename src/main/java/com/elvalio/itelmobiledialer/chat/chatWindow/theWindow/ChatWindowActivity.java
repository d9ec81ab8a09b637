package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.BroadcastSender;
import app.chat.ChatMessage;
import app.chat.message.callback.ChatWindowCallback;
import app.chat.message.selection.ChatMessageIndex;
import app.chat.row.TextMessageRow;
import app.chat.selection.ChatPreferences;
import app.chat.selection.MentionHandler;
import app.chat.selection.QuoteState;
import app.chat.selection.SearchIndex;
import app.chat.selection.SelectionManager;
import app.chat.state.AppState;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.chat.window.ChatBubbleHelper;
import app.chat.window.LocationPermissionListener;
import app.chat.window.SoundPermissionListener;
import app.chat.window.viewmodel.ChatMessagesViewModel;
import app.chat.window.viewmodel.ChatMessagesViewModelFactory;
import app.download.files.MediaFileManager;
import app.files.FileUtils;
import app.meltetra.CountdownManager;
import app.seen.SeenReceiptSender;
import app.ui.DialerActivity;
import app.util.DialerUtils;
import app.util.callback.MediaMessageRow;
import app.util.callback.SelectionListener;
import app.vcard.MessageSender;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.supportiveActivities.ContactShareActivity;
import com.elvalio.itelmobiledialer.chat.eventMessage.AddEventActivity;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.importantMessages.ImportantMessageActivity;
import com.elvalio.itelmobiledialer.chat.mediaDetails.MediaDetailsActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollCreationActivity;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its messages, oldest first, and the row that writes new ones. Opened with the
 * number of a one-to-one chat (KEY_NUMBER) or a group id (KEY_GROUP_ID); the rows, menus and
 * helpers reach it through ChatUtils.postEvent.
 */
public class ChatWindowActivity extends DialerActivity implements ChatWindowCallback, SelectionListener {
    public static final int REQUEST_IMAGE = 1, REQUEST_FILE = 2, REQUEST_CAMERA = 3;

    /** Shared with ChatUtils' location dialogs. */
    public static Dialog locationDialog;
    public static AlertDialog.Builder gpsAlertBuilder;
    /** The open group, or null in a one-to-one chat. */
    public static String groupId;

    public String chatKey;
    public boolean isGroup, isBroadcast, isSms, isEncrypted;

    public Toolbar toolbar;
    public TextView titleView;
    public ImageView background;
    public RecyclerView messageList;
    public LinearLayoutManager layoutManager;
    public JetPackChatAdapter adapter;
    public ChatMessagesViewModel viewModel;
    public ChatBubbleHelper bubbleHelper;
    public EditText messageInput;
    public RelativeLayout optionsPanel;
    public View quoteBar;
    public TextView quoteText;

    /** What the send button sends to: textRow, or mediaRow while a picked picture waits for its caption. */
    public Object activeRow;
    /** In an SMS chat the text goes to the dialer service as an SMS, as the selection's send-as-SMS does. */
    public final TextMessageRow textRow = text -> {
        if (!isSms) {
            MessageSender.getInstance().sendText(text);
            return;
        }
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("compose", text);
        BroadcastSender.send(isGroup ? intent.putExtra("sendsmsfromgroup", true)
                : intent.putExtra("sendsms", true).putExtra("to1", new String[]{chatKey}));
    };
    public final MediaMessageRow mediaRow = this::sendPendingImage;
    public String pendingImagePath;
    public File capturedFile;
    public MediaRecorder recorder;
    public File recording;
    public SeenReceiptSender seenReceiptSender;
    /** The sent message whose new text is being typed, or null. */
    public ChatMessage editing;
    /** The first message that was unread when the chat opened, until the list has jumped to it. */
    public String firstUnreadId;

    /** Camera access first, then the microphone; capture starts once both are granted. */
    public final AppPermissionListener cameraPermissionListener = new AppPermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Microphone access is requested next; the capture starts only when it is granted too
            AppPermissionListener listener = new AppPermissionListener() {
                @java.lang.Override
                public void onPermissionGranted() {
                    startMediaCapture("camera");
                }

                @java.lang.Override
                public void onPermissionRejected() {
                }
            };
            DangerousPermission.MicrophonePermission.getAccess(ChatWindowActivity.this).requestPermission(ChatWindowActivity.this, listener);
        }

        @Override
        public void onPermissionRejected() {
        }
    };

    public static void start(Context context, String number, String groupId, boolean sendSms, boolean isNewChat, boolean openSecretChat, String initMessage) {
        Intent intent = new Intent(context, ChatWindowActivity.class);
        intent.putExtra("KEY_NUMBER", number);
        intent.putExtra("KEY_GROUP_ID", groupId);
        intent.putExtra("KEY_IS_SMS_CHAT", sendSms);
        intent.putExtra("KEY_IS_ENCRYPTED", openSecretChat);
        intent.putExtra("key_chat_init_message", initMessage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChatWindow(Context context, String number, String groupId, boolean sendSms, boolean isNewChat, boolean openSecretChat, String initMessage) {
        start(context, number, groupId, sendSms, isNewChat, openSecretChat, initMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        locationDialog = new Dialog(this);
        gpsAlertBuilder = new AlertDialog.Builder(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.tvChatTitle);
        background = findViewById(R.id.ivChatBackground);
        messageList = findViewById(R.id.rvMessages);
        // The newest message is the first row and sits at the bottom.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        messageList.setLayoutManager(layoutManager);
        messageInput = findViewById(R.id.etMessage);
        optionsPanel = findViewById(R.id.optionsPanel);
        quoteBar = findViewById(R.id.quoteBar);
        quoteText = findViewById(R.id.tvQuoteBarText);
        ChatPreferences.getInstance().initialize(findViewById(R.id.searchBar));

        findViewById(R.id.ivSend).setOnClickListener(v -> send());
        findViewById(R.id.ivAttach).setOnClickListener(v -> {
            boolean show = optionsPanel.getVisibility() != View.VISIBLE;
            optionsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            activeRow = show ? optionsPanel : pendingImagePath != null ? mediaRow : textRow;
        });
        findViewById(R.id.ivQuoteBarClose).setOnClickListener(v -> onEvent(ChatWindowEvent.ExitQuoteMode));
        findViewById(R.id.ivSearchNext).setOnClickListener(v -> MentionHandler.highlight(ChatPreferences.getInstance().findNext()));
        findViewById(R.id.ivSearchPrevious).setOnClickListener(v -> MentionHandler.highlight(ChatPreferences.getInstance().findPrevious()));
        findViewById(R.id.ivSearchClose).setOnClickListener(v -> ChatPreferences.getInstance().clearSearch());
        findViewById(R.id.optionImage).setOnClickListener(v -> pick("image/*", REQUEST_IMAGE));
        findViewById(R.id.optionDocument).setOnClickListener(v -> pick("*/*", REQUEST_FILE));
        findViewById(R.id.optionCamera).setOnClickListener(v -> DangerousPermission.CameraPermission.getAccess(this).requestPermission(this, cameraPermissionListener));
        findViewById(R.id.optionAudio).setOnClickListener(v -> DangerousPermission.MicrophonePermission.getAccess(this).requestPermission(this, new SoundPermissionListener(this)));
        findViewById(R.id.optionLocation).setOnClickListener(v -> DangerousPermission.LocationPermission.getAccess(this).requestPermission(this, new LocationPermissionListener(this)));
        findViewById(R.id.optionAskLocation).setOnClickListener(v -> {
            MessageSender.getInstance().sendText("askLocation:{{{" + System.currentTimeMillis() + "}}}");
            hidePanels(this);
        });
        findViewById(R.id.optionContact).setOnClickListener(v -> startActivity(new Intent(this, ContactShareActivity.class)));
        findViewById(R.id.optionPoll).setOnClickListener(v -> startActivity(new Intent(this, PollCreationActivity.class)));
        findViewById(R.id.optionEvent).setOnClickListener(v -> startActivity(new Intent(this, AddEventActivity.class)));
        findViewById(R.id.optionBurn).setOnClickListener(v -> ChatUtils.showMelteTraDialog(this, chatKey));
        findViewById(R.id.optionSchedule).setOnClickListener(v -> {
            String text = messageInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            ChatUtils.showFutureMessageDialog(this, (date, isAutoInvoked) -> {
                MessageSender.getInstance().sendContent(text, null, date.getTime());
                messageInput.setText("");
            });
        });
        titleView.setOnClickListener(v -> ChatUtils.openGroup(this, chatKey, isGroup));
        openChat(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openChat(intent);
    }

    public final void openChat(Intent intent) {
        String number = intent.getStringExtra("KEY_NUMBER");
        String group = intent.getStringExtra("KEY_GROUP_ID");
        isGroup = !TextUtils.isEmpty(group);
        chatKey = isGroup ? group : number;
        groupId = isGroup ? group : null;
        isBroadcast = intent.getBooleanExtra("KEY_IS_BROADCAST", false);
        isSms = intent.getBooleanExtra("KEY_IS_SMS_CHAT", false);
        // Given as a boolean by most callers and as 0/1 by some.
        Object encrypted = intent.getExtras() == null ? null : intent.getExtras().get("KEY_IS_ENCRYPTED");
        isEncrypted = Boolean.TRUE.equals(encrypted) || Integer.valueOf(1).equals(encrypted);
        if (TextUtils.isEmpty(chatKey)) {
            finish();
            return;
        }

        ChatUtils.currentNumber = chatKey;
        AppState.opened(chatKey, isGroup, isBroadcast, isSms, isEncrypted);
        MessageSender.BusSubscription subscription = MessageSender.getInstance().createSubscription()
                .setRecipient(chatKey).setGroup(isGroup).setSecure(isEncrypted).setForwarded(false);
        subscription.isBroadcast = isBroadcast;
        subscription.publish();
        ChatUtils.runInBackground(() -> {
            if (isGroup) {
                GroupTable group1 = AppDatabase.getInstance().groupDao().getGroup(chatKey);
                runOnUiThread(() -> {
                    if (MessageSender.getInstance().busSubscription == subscription) subscription.setGroupInfo(group1).publish();
                });
            }
            String unread = AppDatabase.getInstance().messageDao().getFirstUnreadId(chatKey);
            runOnUiThread(() -> firstUnreadId = unread);
            if (isGroup && isEncrypted) {
                AppDatabase.getInstance().messageDao().markGroupEncryptedMessagesAsRead(chatKey);
            } else if (isGroup) {
                AppDatabase.getInstance().messageDao().markGroupMessagesAsRead(chatKey);
            } else if (isEncrypted) {
                AppDatabase.getInstance().messageDao().markEncryptedMessagesAsRead(chatKey);
            } else {
                AppDatabase.getInstance().messageDao().markMessagesAsRead(chatKey);
            }
        });

        stopSeenReceipts();
        seenReceiptSender = new SeenReceiptSender(chatKey, isGroup);

        bubbleHelper = new ChatBubbleHelper(this, chatKey, isGroup);
        ChatUtils.currentGroup = bubbleHelper.group;
        bubbleHelper.loadName(titleView);
        bubbleHelper.loadBackground(background);

        adapter = new JetPackChatAdapter(isGroup, JetPackChatAdapter.MessageType.REGULAR);
        messageList.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this, new ChatMessagesViewModelFactory(JetPackChatAdapter.MessageType.REGULAR, chatKey, isGroup, false, false))
                .get(chatKey, ChatMessagesViewModel.class);
        viewModel.filteredMessages.observe(this, this::showMessages);

        activeRow = textRow;
        pendingImagePath = null;
        String initMessage = intent.getStringExtra("key_chat_init_message");
        if (!TextUtils.isEmpty(initMessage)) {
            messageInput.setText(initMessage);
        }
    }

    /**
     * Shows the list and indexes its texts and ids by position for search, quotes and jumps; the
     * newest message stays in sight when the list was at its end.
     */
    public final void showMessages(PagedList<ChatMessage> messages) {
        boolean atEnd = layoutManager.findFirstVisibleItemPosition() <= 1;
        SearchIndex.INSTANCE.searchableTexts.clear();
        SearchIndex.INSTANCE.displayTexts.clear();
        ChatMessageIndex.instance.messageIds.clear();
        for (ChatMessage message : messages) {
            String text = message == null ? "" : message.content;
            SearchIndex.INSTANCE.searchableTexts.add(text);
            SearchIndex.INSTANCE.displayTexts.add(text);
            ChatMessageIndex.instance.messageIds.add(message == null ? "" : message.callerId);
            // Received messages not yet marked seen are reported seen to their sender.
            if (message != null && message.messageType == 1 && message.deliveryStatus != 3210) {
                seenReceiptSender.enqueue(message.callerId);
            }
        }
        // Read messages with a burn time start their countdown; burnt ones go.
        CountdownManager.getInstance().rescheduleAll();
        adapter.submitList(messages, () -> {
            if (atEnd) messageList.scrollToPosition(0);
            // the unread marker goes on the first message that was unread, and the list to it
            if (firstUnreadId != null && ChatMessageIndex.instance.messageIds.contains(firstUnreadId)) {
                ChatUtils.jumpToUnread(firstUnreadId);
                firstUnreadId = null;
            }
        });
    }

    public final void stopSeenReceipts() {
        if (seenReceiptSender != null) {
            seenReceiptSender.running = false;
            seenReceiptSender.interrupt();
        }
    }

    public final void send() {
        String text = messageInput.getText().toString().trim();
        if (activeRow instanceof MediaMessageRow) {
            ((MediaMessageRow) activeRow).onText(text);
        } else if (editing != null && !TextUtils.isEmpty(text)) {
            MessageSender.getInstance().edit(editing, text);
            editing = null;
        } else if (!TextUtils.isEmpty(text)) {
            textRow.onText(text);
        } else {
            return;
        }
        messageInput.setText("");
        onEvent(ChatWindowEvent.ExitQuoteMode);
    }

    public final void sendPendingImage(String caption) {
        MessageSender.getInstance().sendImage(pendingImagePath, caption);
        pendingImagePath = null;
        activeRow = textRow;
        messageInput.setHint(R.string.type_a_message);
    }

    public final void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
        hidePanels(this);
    }

    /**
     * kind "camera" takes a picture into the captured directory; it is then sent like a picked one.
     */
    public void startMediaCapture(String kind) {
        if (!"camera".equals(kind)) return;
        capturedFile = new File(MediaFileManager.getCapturedDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", capturedFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
        hidePanels(this);
    }

    /**
     * "sound": the first call starts recording a voice message, the next stops it and sends it.
     */
    public void proceedWithPermission(String what) {
        if (!"sound".equals(what)) return;
        try {
            if (recorder == null) {
                recording = new File(MediaFileManager.getCapturedDirectory(), "AUD_" + System.currentTimeMillis() + ".m4a");
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(recording.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                DebugLog.show(getString(R.string.recording_tap_again_to_send));
            } else {
                recorder.stop();
                recorder.release();
                recorder = null;
                MessageSender.getInstance().sendFile(recording.getAbsolutePath());
                hidePanels(this);
            }
        } catch (Exception e) {
            recorder = null;
            DebugLog.show(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        String path = requestCode == REQUEST_CAMERA ? capturedFile.getAbsolutePath()
                : data != null && data.getData() != null ? FileUtils.getPath(this, data.getData()) : null;
        if (path == null) {
            DebugLog.show(getString(R.string.error_file_path_not_resolved));
        } else if (requestCode == REQUEST_FILE) {
            MessageSender.getInstance().sendFile(path);
        } else {
            // A picture waits for its caption; the send button sends both.
            pendingImagePath = path;
            activeRow = mediaRow;
            messageInput.setHint(R.string.add_a_caption);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatUtils.chatWindowCallback = this;
        SelectionManager.setListener(this);
        AppState.opened(chatKey, isGroup, isBroadcast, isSms, isEncrypted);
        AppState.shown(true);
    }

    @Override
    public void onPause() {
        AppState.shown(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (ChatUtils.chatWindowCallback == this) {
            ChatUtils.chatWindowCallback = null;
            AppState.closed();
        }
        SelectionManager.selected.clear();
        SelectionManager.selectionActive = false;
        stopSeenReceipts();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SelectionManager.selectionActive ? R.menu.chat_window_selection : R.menu.chat_window_options, menu);
        MenuItem edit = menu.findItem(R.id.actionEdit);
        // one text message of one's own can be edited
        if (edit != null) edit.setVisible(SelectionManager.size() == 1 && SelectionManager.selected.get(0).messageType == 0
                && SelectionManager.selected.get(0).mimeType == MimeType.Text);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionMore) {
            ChatUtils.showChatMenu(this, toolbar);
        } else if (id == R.id.actionCopy) {
            SelectionManager.copySelected(this);
        } else if (id == R.id.actionDelete) {
            SelectionManager.confirmDelete(this);
        } else if (id == R.id.actionShare) {
            SelectionManager.share(this);
        } else if (id == R.id.actionForward) {
            MessageForwardActivity.start(this);
        } else if (id == R.id.actionSendAsSms) {
            SelectionManager.sendAsSms(chatKey, isGroup);
        } else if (id == R.id.actionImportant) {
            // Marks the selection important, or unmarks it when all of it is marked already.
            boolean important = !SelectionManager.allFlagged();
            List<String> callerIds = new ArrayList<>();
            for (ChatMessage message : SelectionManager.selected) callerIds.add(message.callerId);
            ChatUtils.runInBackground(() -> AppDatabase.getInstance().messageDao().updateImportance(callerIds, important));
            SelectionManager.clearSelection();
        } else if (id == R.id.actionMedia) {
            MediaDetailsActivity.start(this, chatKey, titleView.getText().toString(), isGroup);
        } else if (id == R.id.actionImportantMessages) {
            ImportantMessageActivity.start(this, chatKey, titleView.getText().toString(), isGroup);
        } else if (id == R.id.actionEdit) {
            editing = SelectionManager.selected.get(0);
            messageInput.setText(editing.content);
            SelectionManager.clearSelection();
        } else if (id == R.id.actionQuote) {
            ChatMessage message = SelectionManager.selected.get(0);
            QuoteState.active = true;
            QuoteState.messageId = message.callerId;
            quoteText.setText(message.content);
            quoteBar.setVisibility(View.VISIBLE);
            SelectionManager.clearSelection();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onSelectionChanged() {
        invalidateOptionsMenu();
        if (SelectionManager.selectionActive) {
            toolbar.setSubtitle(String.valueOf(SelectionManager.size()));
        } else {
            toolbar.setSubtitle(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(ChatWindowEvent event) {
        if (event == ChatWindowEvent.EnterSearchMode) {
            ChatPreferences.getInstance().reset();
        } else if (event == ChatWindowEvent.DeleteChat) {
            ChatUtils.confirmDeleteChat(this, chatKey, isGroup, false);
        } else if (event == ChatWindowEvent.ExitQuoteMode) {
            QuoteState.active = false;
            QuoteState.messageId = null;
            quoteBar.setVisibility(View.GONE);
        } else if (event == ChatWindowEvent.HideBottomFragment) {
            hidePanels(this);
            updateInputState(this);
        } else if (event == ChatWindowEvent.GrantedStoragePermission || event == ChatWindowEvent.ContactShowingCheckingPermission) {
            if (event == ChatWindowEvent.ContactShowingCheckingPermission) {
                DangerousPermission.ContactsPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPermissionRejected() {
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(ChatWindowEvent event, int position) {
        if (event == ChatWindowEvent.ScrollToPosition || event == ChatWindowEvent.MakeUnreadStart) {
            if (position >= 0 && position < adapter.getItemCount()) messageList.scrollToPosition(position);
            if (event == ChatWindowEvent.MakeUnreadStart && position >= 0) adapter.notifyItemChanged(position);
        } else if (event == ChatWindowEvent.Highlight || event == ChatWindowEvent.UnHighlight) {
            if (position < 0 || position >= ChatMessageIndex.instance.messageIds.size()) return;
            MentionHandler.highlightedMessageId = event == ChatWindowEvent.Highlight ? ChatMessageIndex.instance.messageIds.get(position) : null;
            adapter.notifyItemChanged(position);
        } else if (event == ChatWindowEvent.MakeCallWithCheckingPermission) {
            // 1 audio, 2 video, anything else lets the user choose.
            DangerousPermission.MicrophonePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (position == 1) {
                        DialerUtils.startAudioCall(ChatWindowActivity.this, chatKey);
                    } else if (position == 2) {
                        DialerUtils.startVideoCall(ChatWindowActivity.this, chatKey);
                    } else {
                        DialerUtils.showCallOptionsDialog(ChatWindowActivity.this, chatKey);
                    }
                }

                @Override
                public void onPermissionRejected() {
                }
            });
        }
    }

    @Override
    public void onEvent(ChatWindowEvent event, String referenceId) {
        if (event == ChatWindowEvent.Search) {
            MentionHandler.highlight(ChatPreferences.getInstance().findFirst());
            adapter.notifyDataSetChanged();
        } else if (event == ChatWindowEvent.ScrollToPosition) {
            // A quoted message: scroll to it and mark it for a second.
            int position = ChatMessageIndex.instance.messageIds.indexOf(referenceId);
            if (position < 0) return;
            messageList.scrollToPosition(position);
            adapter.notifyItemChanged(position);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                MentionHandler.highlightedMessageId = null;
                adapter.notifyItemChanged(position);
            }, 1000);
        }
    }

    @Override
    public void onEvent(ChatWindowEvent event, ChatMessage chatMessage) {
        if (event == ChatWindowEvent.LocationRequestWithCheckingPermission) {
            DangerousPermission.LocationPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    ChatUtils.showLocationRequestResponseDialog(chatMessage);
                }

                @Override
                public void onPermissionRejected() {
                }
            });
        }
    }

    public static Object getActiveRow(ChatWindowActivity activity) {
        return activity.activeRow;
    }

    public static RelativeLayout getOptionsPanel(ChatWindowActivity activity) {
        return activity.optionsPanel;
    }

    public static void hidePanels(ChatWindowActivity activity) {
        activity.optionsPanel.setVisibility(View.GONE);
    }

    /**
     * The input row goes back to a picture waiting for its caption, or to plain text.
     */
    public static void updateInputState(ChatWindowActivity activity) {
        activity.activeRow = activity.pendingImagePath != null ? activity.mediaRow : activity.textRow;
    }

    public static void shareLocation(ChatWindowActivity activity, Location location) {
        hidePanels(activity);
        if (location == null) {
            DebugLog.show(activity.getString(R.string.location_not_found));
            return;
        }
        MessageSender.getInstance().sendText("location:{{" + location.getLatitude() + "," + location.getLongitude() + "}}");
    }
}
