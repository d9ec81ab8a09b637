package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.attachment.audio.AudioPlayer;
import app.cache.Preferences;
import app.cache.UnseenImsBroadcaster;
import app.cache.UserSession;
import app.chat.data.MessageRepository;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.config.ServerConfig;
import app.events.ContactEvent;
import app.events.EventBus;
import app.events.MessageEvent;
import app.events.PresenceEvent;
import app.messaging.CallRecord;
import app.messaging.MessageSender;
import app.messaging.PauseRegistrationTask;
import app.missedcall.notification.MessageNotification;
import app.sms.SmsProvider;
import app.ui.AlertPlayer;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettingActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.permissions.StartupPermissionsActivity;
import com.elvalio.itelmobiledialer.permissions.VideoPermissionRequestActivity;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.service.firebase.FCMRegistrationIntentService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BalanceListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's background service: it owns the SIP provider, takes the screens' requests from local
 * broadcasts on "...dialerguiintent" and "...signal", and answers on "...signupintent",
 * "...messageintent", "...dashboardintent" and the dial pad filter.
 */
public class DialerService extends Service implements SignalListener, FileUploadListener, FileUploadProgressListener {

    public static String baseUrl = ServerConfig.serverUrl;
    public static String appTag = ServerConfig.serverUrl;
    public static String fileServerUrl = ServerConfig.serverUrl;

    public static volatile boolean isRecording = false;
    public static volatile boolean isServiceReady = false;
    public static volatile boolean isConnected = false;
    public static LoginStateListener externalLoginListener;

    private static final ArrayList<String> lastContacts = new ArrayList<>();
    private static final HashMap<String, ArrayList<String>> contactMultiMap = new HashMap<>();

    public GUIActionListener guiActionListener = this;
    public BalanceListener balanceListener = this;
    /** Registration was opened for one task while the dialer is closed: close it again. */
    public final Runnable initRetryRunnable = () -> new Thread(new PauseRegistrationTask(this)).start();

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> pendingCallIds = Collections.synchronizedSet(new HashSet<>());
    private volatile SIPProvider sipProvider;
    private volatile boolean dialerOpen = true;
    private volatile boolean loginPending;
    private LocalBroadcastManager broadcastManager;
    private AlertPlayer alertPlayer;

    public class LocalBinder extends Binder {
        public DialerService getService() {
            return DialerService.this;
        }
    }

    public static void start2(Context context) {
        context.startService(new Intent(context, DialerService.class));
    }

    public static SIPProvider getSipProvider(DialerService service) {
        return service == null ? null : service.getSipProvider();
    }

    public static Object getHandler(DialerService service) {
        return service.getHandler();
    }

    public static List<String> getLastContacts() {
        return lastContacts;
    }

    public static HashMap<String, ArrayList<String>> getContactMultiMap() {
        return contactMultiMap;
    }

    /** Whether SMS packets carry the session id; the server says so when it registers the app. */
    public static boolean isSmsAuthEnabled2() {
        return SIPProvider.getStunInfo().smsAuth;
    }

    /** Ends a profile picture download; once none is pending, registration may close again. */
    public static void stopSession2(DialerService service) {
        if (service.getPendingCallIds().isEmpty() && !service.isDialerOpen()) {
            service.getHandler().removeCallbacks(service.initRetryRunnable);
            service.getHandler().post(service.initRetryRunnable);
        }
    }

    public SIPProvider getSipProvider() {
        return sipProvider;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isDialerOpen() {
        return dialerOpen;
    }

    public Set<String> getPendingCallIds() {
        return pendingCallIds;
    }

    public String getAccountName() {
        return UserSession.getUsername();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(guiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        broadcastManager.registerReceiver(signalReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signal"));
        broadcastManager.registerReceiver(audioStopReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        isConnected = true;
        if (DialerUtils.getUngrantedStartupPermissions().length > 0) {
            // the permission screen starts the service again once they are granted
            openPermissionScreen(StartupPermissionsActivity.class);
            stopSelf();
            return;
        }
        startService(new Intent(this, FCMRegistrationIntentService.class));
        // the first run starts the contacts' loader once they may be read; later runs start it here
        if (UserSession.isLoggedIn()) startService(new Intent(this, ContactManagerService.class));
        if (!TextUtils.isEmpty(UserSession.getPassword())) startRegistration();
        else instantiateSIPProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        broadcastManager.unregisterReceiver(guiReceiver);
        broadcastManager.unregisterReceiver(signalReceiver);
        broadcastManager.unregisterReceiver(audioStopReceiver);
        stopSipProvider();
        isConnected = false;
        super.onDestroy();
    }

    // ---------------------------------------------------------------- SIP provider

    /** Makes the provider for the signed-in account, talking to the server that the setting names. */
    public synchronized void instantiateSIPProvider() {
        if (sipProvider != null) return;
        // a log-in tries the PIN just typed; otherwise the account's stored password signs in
        String password = loginPending ? UserSession.getString("TEMP_PIN", "") : UserSession.getPassword();
        Uri server = Uri.parse(ServerConfig.serverUrl);
        sipProvider = new SIPProvider(this, server.getHost(), server.getPort() + 1, UserSession.getUsername(), password, this);
        MessageSender.getInstance().sipProvider = sipProvider;
    }

    public synchronized void stopSipProvider() {
        if (sipProvider != null) {
            sipProvider.stop();
            sipProvider = null;
        }
    }

    public synchronized void restartSipProvider() {
        stopSipProvider();
        instantiateSIPProvider();
    }

    public void startRegistration() {
        instantiateSIPProvider();
        sipProvider.registration(60);
    }

    /** Asked after five failed calls in a row, while the dialer is open and the user has not been asked yet. */
    public boolean shouldShowRateAppDialog() {
        return dialerOpen && !Preferences.getBoolean("rate_app_dialog_shown", false);
    }

    public void showRateAppDialog() {
        Preferences.putBoolean("rate_app_dialog_shown", true);
        broadcast("com.elvalio.itelmobiledialer.dashboardintent", "show_rate_app_dialog", "");
    }

    /** A call leaves the caller's position with the server; this build has no location source. */
    public void updateMyLocation() {
        Log.d("DialerService", "no location to report");
    }

    // ---------------------------------------------------------------- requests from the screens

    public final BroadcastReceiver guiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) handleGuiRequest(extras);
        }
    };

    public final BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("TYPE_NETWORK_STATE_CHANGED", false) && sipProvider != null) {
                sipProvider.updateLocalIp();
            }
        }
    };

    /** The action and dismiss receivers of notifications ask to stop the audio that plays. */
    public final BroadcastReceiver audioStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("AUDIO_STOP_REQUEST")) AudioPlayer.getInstance().stop();
        }
    };

    public void handleGuiRequest(Bundle extras) {
        if (extras.containsKey("login_request")) {
            loginPending = true;
            restartSipProvider();
            sipProvider.registration(60);
        } else if (extras.containsKey("requesttype")) {
            handleAccountRequest(extras.getString("requesttype"));
        } else if (extras.containsKey("startcall")) {
            startCall(extras.getString("startcall"), false);
        } else if (extras.containsKey("startvideocall")) {
            startCall(extras.getString("startvideocall"), true);
        } else if (extras.containsKey("startpaidcall")) {
            startCall(extras.getString("startpaidcall"), false);
        } else if (extras.containsKey("startCallThroughAccessNumberCall")) {
            callThroughAccessNumber(extras.getString("startCallThroughAccessNumberCall"));
        } else if (extras.containsKey("transfercall")) {
            String callId = extras.getString("callID");
            if (sipProvider != null && callId != null && "endcall".equalsIgnoreCase(extras.getString("transfercall"))) {
                sipProvider.endCall(callId);
            }
        } else if (extras.containsKey("changestatus")) {
            if (sipProvider != null) sipProvider.publish(UserSession.getStatus(), UserSession.getStatusText());
        } else if (extras.containsKey("RESUME_REGISTER_UNREGISTER_DIALER")) {
            dialerOpen = true;
            handler.removeCallbacks(initRetryRunnable);
            if (!TextUtils.isEmpty(UserSession.getPassword()) && !SIPProvider.registrationFlag) startRegistration();
        } else if (extras.containsKey("PAUSE_REGISTER_UNREGISTER_DIALER")) {
            dialerOpen = false;
            handler.postDelayed(initRetryRunnable, 15 * 1000L);
        } else if (extras.containsKey("SEND_REGISTRATION") || extras.containsKey("start_registration")) {
            startRegistration();
        } else if (extras.containsKey("restart_sip_provider")) {
            restartSipProvider();
        } else if (extras.containsKey("stop_sipprovider")) {
            stopSipProvider();
        } else if (extras.containsKey("exit")) {
            stopSipProvider();
            stopSelf();
        } else if (extras.containsKey("KEY_SEND_SUBSCRIBE_FOR_NUMBER")) {
            new Thread(new PresenceSubscribeRunnable(this, Collections.singletonList(extras.getString("KEY_SEND_SUBSCRIBE_FOR_NUMBER")))).start();
        } else if (extras.containsKey("outgoingmessage")) {
            Object message = extras.get("outgoingmessage");
            if (message instanceof String[]) {
                // LocationMessageSender's error text, in DialerUtils.sendIntentBroadcast's {recipient, text} form
                MessageBag.Builder text = MessageBag.builder();
                text.recipient = ((String[]) message)[0];
                text.content = ((String[]) message)[1];
                message = text.build();
            }
            if (sipProvider != null) sendChatMessage((MessageBag) message);
        } else if (extras.containsKey("outgoinggroupmessage")) {
            if (sipProvider != null) sendChatMessage((MessageBag) extras.getParcelable("outgoinggroupmessage"));
        } else if (extras.containsKey("fileupload")) {
            if (sipProvider != null) MessageSender.getInstance().uploadFile((MessageBag) extras.getParcelable("fileupload"), this, this);
        } else if (extras.containsKey("seen")) {
            sendSeen(extras.getString("seen"), extras.getString("callID"), extras.getBoolean("isGroup"));
        } else if (extras.containsKey("addgroupmember")) {
            if (sipProvider != null) MessageSender.getInstance().addGroupMembers(extras.getStringArray("addgroupmember"));
        } else if (extras.containsKey("removegroupmember")) {
            if (sipProvider != null) MessageSender.getInstance().removeGroupMembers(extras.getStringArray("removegroupmember"));
        } else if (extras.containsKey("changegroupname")) {
            if (sipProvider != null) MessageSender.getInstance().changeGroupName(extras.getStringArray("changegroupname"));
        } else if (extras.containsKey("create_contact_directory") || extras.containsKey("TYPE_CONTACT_INFO_LOADED_SIGNAL")) {
            new Thread(this::createContactDirectory).start();
        } else if (extras.containsKey("sendsms")) {
            String[] numbers = extras.getStringArray("to1");
            if (numbers != null) sendSms(TextUtils.join(",", numbers), extras.getString("compose"), "");
        } else if (extras.containsKey("sendsmsfromgroup")) {
            // to the members of the group chat that is open, the user's own number left out
            String group = ChatUtils.currentNumber;
            ChatUtils.runInBackground(() -> {
                String members = AppDatabase.getInstance().groupDao().getMemberNumbers(group);
                List<String> numbers = new ArrayList<>();
                for (String member : members == null ? new String[0] : members.split(";")) {
                    if (!member.isEmpty() && !member.equals(UserSession.ownNumber)) numbers.add(member);
                }
                sendSms(TextUtils.join(",", numbers), extras.getString("compose"), group);
            });
        } else if (extras.containsKey("getbalance")) {
            if (sipProvider != null) sipProvider.sendBalanceMessage();
        }
    }

    /**
     * A chat message goes out through the sender's method that carries what it holds: a deletion
     * for everyone (an edit whose metadata flags it), an edit, a send time or burn time, a quote.
     */
    public void sendChatMessage(MessageBag bag) {
        if (TextUtils.isEmpty(bag.callerId)) {
            // A bag that names no message (a text shared in from another app, a location) is first
            // stored as the chat window stores a typed text, then sent under the new row's callerId.
            app.vcard.MessageSender chat = new app.vcard.MessageSender();
            chat.recipient = bag.isGroup() ? bag.groupId : bag.number;
            chat.isGroup = bag.isGroup();
            MessageEntry entry = chat.newEntry(bag.body, null);
            bag.callerId = entry.callerId;
            ChatUtils.runInBackground(() -> {
                MessageRepository.instance.insert(entry);
                handler.post(() -> sendChatMessage(bag));
            });
            return;
        }
        MessageSender sender = MessageSender.getInstance();
        boolean group = bag.isGroup();
        // A direct reply's receiver waits for its message's id, to show it once the server has it.
        EventBus.getInstance().dispatch(DialerEvent.OutgoingMessageDataEvent, new ContactEvent(bag.callerId, group ? bag.groupId : "", bag.number, bag.body));
        if (bag.isDeleted()) bag.metadata = bag.getMessageId() + "{{}}deleted";
        if (bag.isDeleted() || (bag.getEditData() > 0 && bag.getScheduledTime() <= 0 && TextUtils.isEmpty(bag.getQuotedMessageId()))) {
            if (group) sender.editMessageForGroup(bag);
            else sender.editMessage(bag);
        } else if (bag.getEditData() > 0 && bag.getScheduledTime() > 0) {
            if (group) sender.editFutureMessageForGroup(bag);
            else sender.editFutureMessage(bag);
        } else if (bag.getEditData() > 0) {
            if (group) sender.editQuotedMessageOther(bag);
            else sender.editQuotedMessage(bag);
        } else if (bag.getScheduledTime() > 0 || bag.isExpired()) {
            if (group) sender.sendFutureMessageOther(bag);
            else sender.sendFutureMessage(bag);
        } else if (!TextUtils.isEmpty(group ? bag.getQuotedText() : bag.getQuotedMessageId())) {
            // a group reply is sent only with the quoted text; a one-to-one one names its message
            if (group) sender.sendQuotedReply(bag);
            else sender.sendQuoteMessage(bag);
        } else if (group) {
            sender.sendOutgoingMessage(bag);
        } else {
            sender.sendMessage(bag);
        }
    }

    /** Tells a received message's sender that it has been seen, and keeps it from being told twice. */
    public void sendSeen(String chat, String callId, boolean isGroup) {
        SIPProvider provider = sipProvider;
        if (provider == null || TextUtils.isEmpty(callId)) return;
        ChatUtils.runInBackground(() -> {
            provider.seen(isGroup ? MessageRepository.dao().getNumber(callId) : chat, callId);
            MessageRepository.dao().updateStatus(callId, 3210);
        });
    }

    /** Sign-up and code requests for the number being signed up, and log-out. */
    public void handleAccountRequest(String requestType) {
        String number = UserSession.getPhoneNumber() == null ? "" : UserSession.getPhoneNumber().replaceAll("\\D", "");
        switch (requestType == null ? "" : requestType) {
            case "signup":
            case "voicecall":
                restartSipProvider();
                sipProvider.signup(requestType, number, null);
                break;
            case "pinverification":
                if (sipProvider == null) instantiateSIPProvider();
                sipProvider.signup(requestType, number, Preferences.getString("TEMP_PIN", ""));
                break;
            case "log_out_request":
                if (sipProvider != null) {
                    sipProvider.unPublish();
                    sipProvider.registration(0);
                }
                stopSipProvider();
                break;
            default:
                break;
        }
    }

    /** Opens registration for a task while the dialer is closed; it closes again 15 s later. */
    public void keepRegistered() {
        if (sipProvider == null || !SIPProvider.registrationFlag) startRegistration();
        if (!dialerOpen) {
            handler.removeCallbacks(initRetryRunnable);
            handler.postDelayed(initRetryRunnable, 15 * 1000L);
        }
    }

    public void startCall(String number, boolean video) {
        if (number == null || number.isEmpty()) return;
        if (video && DialerUtils.getUngrantedAudioVideoPermissions(this).length > 0) {
            openPermissionScreen(VideoPermissionRequestActivity.class);
            return;
        }
        keepRegistered();
        new CallInviteThread(this, number, "", video).start();
    }

    /**
     * A call through the access number the user saved: the phone dials it and, after a pause, the
     * number's digits. With none saved, the access number screen opens to choose one.
     */
    public void callThroughAccessNumber(String number) {
        if (number == null || number.isEmpty()) return;
        String accessNumber = Preferences.getString("access", "");
        if (TextUtils.isEmpty(accessNumber)) {
            AccessNumberSettingActivity.start(this);
            return;
        }
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + accessNumber + "," + number.replaceAll("\\D", "")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openPermissionScreen(Class<?> screen) {
        startActivity(new Intent(this, screen).putExtra("activity_opened_from", DialerService.class.getCanonicalName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Reads the device's phone numbers into the directory, number to names, and asks for their presence. */
    public void createContactDirectory() {
        HashMap<String, ArrayList<String>> directory = new HashMap<>();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0) == null ? "" : cursor.getString(0).replaceAll("[^0-9+]", "");
                if (number.isEmpty()) continue;
                ArrayList<String> names = directory.get(number);
                if (names == null) directory.put(number, names = new ArrayList<>());
                names.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            Log.w("DialerService", "no permission to read contacts");
        }
        synchronized (contactMultiMap) {
            contactMultiMap.clear();
            contactMultiMap.putAll(directory);
        }
        synchronized (lastContacts) {
            lastContacts.clear();
            lastContacts.addAll(directory.keySet());
        }
        new PresenceSubscribeRunnable(this, directory.keySet()).run();
    }

    // ---------------------------------------------------------------- what the SIP provider reports

    public void broadcast(String action, String key, String value) {
        broadcastManager.sendBroadcast(new Intent(action).putExtra(key, value));
    }

    @Override
    public void updateRegistrationImage(boolean registered) {
        isServiceReady = registered || isServiceReady;
    }

    @Override
    public void updateDisplayStatus(DisplayStatus status) {
        broadcast("com.elvalio.itelmobiledialer.dashboardintent", "registration_status", status.name());
    }

    @Override
    public void updateBalance(String balance, SIPProvider.BalanceSource source) {
        if (balance == null || balance.isEmpty()) return;
        UserSession.balance = balance;
        broadcast("com.elvalio.dialer.dialpad_intent_filter", "com.elvalio.itelmobiledialer.message.update_balance", balance);
    }

    @Override
    public void onLoginResult(boolean success, String reason) {
        if (success && !loginPending && sipProvider != null && SIPProvider.getStunInfo().IM) {
            sipProvider.publish(dialerOpen ? UserSession.getStatus() : "offline", UserSession.getStatusText());
        }
        if (!loginPending) return;
        loginPending = false;
        if (success) UserSession.setPassword(UserSession.getString("TEMP_PIN", ""));
        else stopSipProvider();
        LoginStateListener listener = externalLoginListener;
        if (listener == null) return;
        if (success) listener.onLoginSuccess();
        else listener.onLoginFailed();
    }

    @Override
    public void onSignupResponse(String requestType, String number, String password) {
        if ("success".equals(requestType) && password != null) {
            // the auto sign-up by SMS learns its number from the server
            UserSession.setUsername((number == null ? UserSession.getPhoneNumber() : number).replaceAll("\\D", ""));
            UserSession.setPassword(password);
        }
        broadcast("com.elvalio.itelmobiledialer.signupintent", "requesttype", requestType);
    }

    @Override
    public void onMessage(String kind, MessageEntry entry) {
        if ("delete".equals(kind)) MessageRepository.MessageDeleter.deleteByIds(Collections.singletonList(entry.callerId));
        else if (kind != null && kind.startsWith("group")) updateGroup(kind, entry);
        else MessageRepository.instance.insert(entry);
        broadcastManager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("newmessage", entry.callerId));
        if ("text".equals(kind) || "quote".equals(kind)) showMessageNotification(entry);
        UnseenImsBroadcaster.broadcastUnseenImsCount();
    }

    /** A group this account is in, as its members' add, remove and rename messages leave it. */
    public void updateGroup(String kind, MessageEntry entry) {
        GroupTable group = AppDatabase.getInstance().groupDao().getGroup(entry.groupId);
        if (group == null) {
            GroupTable.GroupTableBuilder builder = new GroupTable.GroupTableBuilder();
            builder.groupId = entry.groupId;
            builder.groupName = entry.groupId;
            builder.note = entry.number;
            group = builder.build();
        }
        List<String> members = new ArrayList<>(Arrays.asList(group.description.split(";")));
        List<String> named = Arrays.asList(entry.content.split("[,;]"));
        if ("groupname".equals(kind)) {
            group.groupName = entry.content;
        } else if ("groupadd".equals(kind)) {
            for (String member : named) if (!members.contains(member)) members.add(member);
        } else if ("groupremove".equals(kind)) {
            members.removeAll(named);
            group.member = !named.contains(UserSession.getUsername());
        }
        members.remove("");
        group.description = TextUtils.join(";", members);
        AppDatabase.getInstance().groupDao().insert(group);
    }

    /** A message that comes over the signalling is notified as a pushed one is. */
    public void showMessageNotification(MessageEntry entry) {
        MessageSender.getInstance().pendingMessages.add(new CallRecord(entry.content, null, null, "", false));
        MessageNotification.Builder notification = MessageNotification.createBuilder();
        notification.context = this;
        notification.number = entry.number;
        notification.messages = MessageSender.getInstance().pendingMessages;
        notification.groupId = entry.groupId;
        notification.encryptionType = entry.isEncrypted;
        notification.build().show();
        MessageSender.getInstance().pendingMessages.clear();
    }

    @Override
    public void onDeliveryStatus(String callId, int status) {
        MessageRepository.dao().updateStatus(callId, status);
        if (status == 200) EventBus.getInstance().dispatch(DialerEvent.Message200OkFoundFromServer, new MessageEvent(callId, null, null));
        broadcastManager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.messageintent")
                .putExtra("delivery_status", status).putExtra("callid", callId));
    }

    @Override
    public void onPresence(String number, PresenceState state, String note) {
        // only an account has presence: the number uses the app
        AppDatabase.getInstance().contactDao().markSignedUp(number);
        broadcast("com.elvalio.itelmobiledialer.messageintent", "presence_updated", number);
        EventBus.getInstance().dispatch(DialerEvent.SubscriberUpdatedEvent, new PresenceEvent(number, state, note, System.currentTimeMillis()));
    }

    @Override
    public void onCallState(String callId, String peer, CallState state, boolean video) {
        // A call placed here, or one coming in, gets the call screen (named, so that the service
        // does not depend on the screen's classes): the video one or the audio one.
        CallParameters call = CallManager.getCallManager().getCall(callId);
        if (state == CallState.RINGING && call != null && call.incoming) startAlert(peer);
        else stopAlert();
        if (state == CallState.INITIATING || (state == CallState.RINGING && call != null && call.incoming)) {
            startActivity(new Intent().setClassName(this, "com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity"
                    + (video ? "" : "AppRTC")).putExtra("number", peer).putExtra("callID", callId)
                    .putExtra("incoming", state == CallState.RINGING).putExtra("video", video)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        broadcastManager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signal")
                .putExtra("call_state", state.name()).putExtra("callID", callId).putExtra("number", peer).putExtra("video", video));
    }

    /** An incoming call rings with the ringtone and vibration of the caller's notification settings. */
    public void startAlert(String peer) {
        if (alertPlayer != null) return;
        alertPlayer = new AlertPlayer(this);
        alertPlayer.play2(peer);
    }

    /** Its ringtone loop ends once the ringtone is null; the next call may ring again. */
    public void stopAlert() {
        AlertPlayer player = alertPlayer;
        if (player == null) return;
        alertPlayer = null;
        if (player.ringtone != null) player.ringtone.stop();
        player.ringtone = null;
        player.vibrator.cancel();
        AlertPlayer.started = false;
    }

    @Override
    public void onCallEnded(String callId) {
        stopAlert();
        broadcastManager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signal")
                .putExtra("call_state", "ENDED").putExtra("callID", callId));
    }

    @Override
    public void OnUploadFinished(String number, IMInfo info, String callId, boolean success, String fileInfo,
                                 String fileName, int e2eType, String extraData, String groupId) {
        // UploadedFileSender sends to a group through its first recipient, to a number through the other
        ChatUtils.runInBackground(new UploadedFileSender(this, groupId == null ? "" : groupId, info, callId, success, fileInfo, fileName, e2eType, extraData, number));
    }

    @Override
    public void onUploadProgress(String messageId, String progress) {
        broadcastManager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.messageintent")
                .putExtra("upload_progress", progress).putExtra("callid", messageId));
    }

    /** An SMS through the server, which charges it; its answers come back in onSmsPacket. */
    public void sendSms(String destination, String text, String groupId) {
        if (sipProvider == null || TextUtils.isEmpty(destination) || text == null) return;
        SmsProvider smsProvider = SmsProvider.getInstance(sipProvider);
        smsProvider.provider = sipProvider;
        long requestId = System.currentTimeMillis();
        smsProvider.sendSms(destination, text, requestId, groupId, requestId + "," + destination, false);
    }

    /** The server's answers to an SMS: sent (2), failed (3), its message id (4), its delivery status (5). */
    @Override
    public void onSmsPacket(ByteArray packet) {
        SmsProvider smsProvider = SmsProvider.getInstance(sipProvider);
        switch (packet.length > 1 ? packet.charAt(1) : -1) {
            case 2:
                smsProvider.processSmsSuccessResponse(packet);
                break;
            case 3:
                smsProvider.processSmsFailedResponse(packet);
                break;
            case 4:
                smsProvider.processSmsResponse(packet);
                break;
            case 5:
                smsProvider.processSmsStatusResponse(packet);
                break;
            default:
                Log.d("DialerService", "SMS packet of type " + (packet.length > 1 ? packet.charAt(1) : -1));
        }
    }
}
