// Stand-in for the maker's SIP stack (com.elvalio.itelmobiledialer.signalling, not published). It speaks
// a small line protocol to the stand-in operator server over TCP instead of SIP: each line is a verb and
// URL-encoded key=value pairs. Registration signs the server's nonce with MD5(nonce + user + password);
// instant messages, delivery and seen status, presence, SMS packets (Base64), balance and sign-up codes
// go through the server. Calls carry no audio: the far side rings and answers. A video call gets the
// call's video socket (MediaInfo.videoSocket), aimed at the server's RTP relay port that it names.
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignalListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SIPProvider {
    public static boolean DEBUG = false;
    public static volatile boolean running;
    public static volatile boolean voiceRunning;
    public static volatile boolean registrationFlag;
    public static volatile boolean publishFlag;
    public static volatile boolean subsciptionSent;
    public static volatile CallState callState = CallState.READY;
    public static volatile String currentCurrency = "";
    public static final ConcurrentHashMap<String, PresenceState> statusMap = new ConcurrentHashMap<>();
    private static volatile StunInfo stunInfo = new StunInfo();

    public enum BalanceSource {
        REGISTRATION,
        BALANCE_MESSAGE,
        OTHERS
    }

    /** What the server tells a registered client about its service. */
    public static class StunInfo {
        public boolean IM = true;
        public int e2eSupport;
        public boolean smsAuth;
        public ByteArray SUPPORT_EXTENSION;
        public ByteArray autoSignupSMSContent;
        public ArrayList<String> signupNumbers = new ArrayList<>();
        public ArrayList<String> rawAccessNumber = new ArrayList<>();
    }

    public final String host;
    public final int port;
    public final String user;
    public final String password;
    public final String deviceId;
    private final SignalListener listener;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile String nonce;
    private volatile CountDownLatch nonceLatch = new CountDownLatch(1);
    private volatile boolean paused;
    private volatile boolean stopped;

    public SIPProvider(Context context, String host, int port, String user, String password, SignalListener listener) {
        this.host = host;
        this.port = port;
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
        this.deviceId = getDeviceId(context);
        this.listener = listener;
        CallManager.initializeCallManager(this);
        running = true;
        ApplicationState.setInitializationState(true);
    }

    public static StunInfo getStunInfo() {
        return stunInfo;
    }

    /** A random id made once per installation and kept in the app's preferences. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sip_provider", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static boolean isDeviceRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    public static boolean isVideoCall(String callId) {
        CallManager manager = CallManager.getCallManager();
        if (manager == null) return false;
        for (CallParameters call : manager.getAllCalls().values()) {
            if ((callId == null || callId.isEmpty() || callId.equals(call.inviteCallIDStr.toString()))
                    && call.mediaInfo.callType == 1) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- registration and presence

    public void registration(int expires) {
        if (expires == 0) {
            send("UNREGISTER", params());
            return;
        }
        paused = false;
        listener.updateDisplayStatus(DisplayStatus.Registering);
        sender.execute(() -> {
            if (!ensureConnected()) {
                registrationFlag = false;
                listener.updateDisplayStatus(DisplayStatus.Unregistered);
                listener.onLoginResult(false, "no connection");
                return;
            }
            try {
                nonceLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            write("REGISTER", params("user", user, "nonce", nonce, "auth", md5(nonce + user + password),
                    "expires", String.valueOf(expires), "device", deviceId));
        });
    }

    public void pauseRegistration() {
        paused = true;
    }

    public void publish(String status, String note) {
        publishFlag = true;
        send("PUBLISH", params("state", status, "note", note));
    }

    public void unPublish() {
        publishFlag = false;
        send("UNPUBLISH", params());
    }

    public void subscription(String number, int expires) {
        subsciptionSent = true;
        send("SUBSCRIBE", params("number", number, "expires", String.valueOf(expires)));
    }

    public void sendBalanceMessage() {
        send("BALANCE", params());
    }

    /** Opens the connection again when the network has changed under it. */
    public void updateLocalIp() {
        sender.execute(() -> {
            if (socket != null && !socket.isClosed() && !paused) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            if (registrationFlag) {
                registration(60);
            }
        });
    }

    public void stop() {
        stopped = true;
        running = false;
        registrationFlag = false;
        sender.execute(this::close);
        sender.shutdown();
    }

    // ---------------------------------------------------------------- instant messages

    public void message(String to, String content, boolean isGroup, int e2eType, String metadata) {
        sendMessage("text", to, content, isGroup, e2eType, metadata, params());
    }

    public void message(String to, String content, boolean isGroup, String extraData, int e2eType, long time, long deleteTime) {
        sendMessage("text", to, content, isGroup, e2eType, extraData, params("time", String.valueOf(time), "delete", String.valueOf(deleteTime)));
    }

    public void messageQuote(String to, String content, boolean isGroup, int e2eType, ByteArray quote, String quotedId,
                             String quotedSender, String quotedPath, String metadata) {
        sendMessage("quote", to, content, isGroup, e2eType, metadata,
                params("quote", String.valueOf(quote), "qid", quotedId, "qsender", quotedSender, "qpath", quotedPath));
    }

    public void messageQuote(String to, String content, boolean isGroup, String extraData, int e2eType, ByteArray quote,
                             String quotedSender, String quotedId, String quotedPath, long deleteTime) {
        sendMessage("quote", to, content, isGroup, e2eType, extraData,
                params("quote", String.valueOf(quote), "qid", quotedId, "qsender", quotedSender, "qpath", quotedPath,
                        "delete", String.valueOf(deleteTime)));
    }

    public void editMessage(String to, String content, String callId, long timestamp, int editCount, boolean isGroup,
                            int e2eType, String extraData, String metadata) {
        sendMessage("edit", to, content, isGroup, e2eType, metadata == null ? extraData : metadata,
                params("id", callId, "ts", String.valueOf(timestamp), "edit", String.valueOf(editCount)));
    }

    public void editMessage(String to, String content, String callId, long timestamp, int editCount, boolean isGroup,
                            int e2eType, String extraData, long deleteTime) {
        sendMessage("edit", to, content, isGroup, e2eType, extraData,
                params("id", callId, "ts", String.valueOf(timestamp), "edit", String.valueOf(editCount), "delete", String.valueOf(deleteTime)));
    }

    public void editMessageQuote(String to, String content, String callId, long timestamp, int editCount, boolean isGroup,
                                 int e2eType, ByteArray quote, String quotedId, String quotedSender, String quotedPath,
                                 String extraData, String metadata) {
        sendMessage("editquote", to, content, isGroup, e2eType, metadata == null ? extraData : metadata,
                params("id", callId, "ts", String.valueOf(timestamp), "edit", String.valueOf(editCount),
                        "quote", String.valueOf(quote), "qid", quotedId, "qsender", quotedSender, "qpath", quotedPath));
    }

    public void editMessageQuote(String to, String content, String callId, long timestamp, int editCount, boolean isGroup,
                                 int e2eType, ByteArray quote, String quotedSender, String quotedId, String quotedPath,
                                 String extraData, long deleteTime) {
        sendMessage("editquote", to, content, isGroup, e2eType, extraData,
                params("id", callId, "ts", String.valueOf(timestamp), "edit", String.valueOf(editCount),
                        "quote", String.valueOf(quote), "qid", quotedId, "qsender", quotedSender, "qpath", quotedPath,
                        "delete", String.valueOf(deleteTime)));
    }

    /** A message the server holds until sendTime; burn is the expiry flag. */
    public void futureMessage(String to, String content, long sendTime, boolean isGroup, short burn, String extraData, int e2eType) {
        sendMessage("future", to, content, isGroup, e2eType, extraData,
                params("at", String.valueOf(sendTime), "burn", String.valueOf(burn)));
    }

    public void editFutureMessage(String to, String content, String callId, long sendTime, long timestamp, int editCount,
                                  boolean isGroup, short burn, String metadata, int e2eType, String extraData) {
        sendMessage("editfuture", to, content, isGroup, e2eType, metadata,
                params("id", callId, "at", String.valueOf(sendTime), "ts", String.valueOf(timestamp),
                        "edit", String.valueOf(editCount), "burn", String.valueOf(burn)));
    }

    public void changeGroupName(String groupId, String name, String mode, int e2eType) {
        sendMessage("groupname", groupId, name, true, e2eType, mode, params());
    }

    public void addGroupMembers(String groupId, String members, String mode, int e2eType) {
        sendMessage("groupadd", groupId, members, true, e2eType, mode, params());
    }

    public void removeGroupMembers(String groupId, String members, String mode, int e2eType) {
        sendMessage("groupremove", groupId, members, true, e2eType, mode, params());
    }

    /** Tells the sender of a received message that it has been read. */
    public void seen(String to, String callId) {
        send("SEEN", params("to", to, "id", callId));
    }

    public void sendSMSPacket(ByteArray packet) {
        send("SMS", params("packet", Base64.encodeToString(packet.getBytes(), Base64.NO_WRAP)));
    }

    /**
     * The content may end in "MTSIMI" and a time stamp, as file messages do. The message id is the
     * edited message's, else the one the metadata starts with, else one made from the clock.
     */
    private void sendMessage(String kind, String to, String content, boolean isGroup, int e2eType, String metadata,
                             Map<String, String> extra) {
        Map<String, String> p = params("to", to, "content", content, "group", isGroup ? "1" : "0", "kind", kind,
                "e2e", String.valueOf(e2eType), "meta", metadata);
        p.putAll(extra);
        if (p.get("id") == null) {
            // the metadata is the message's id, then flags after "{{}}"
            p.put("id", metadata != null && !metadata.isEmpty() ? metadata.split("\\{\\{\\}\\}")[0] : System.currentTimeMillis() + to);
        }
        send("MSG", p);
    }

    // ---------------------------------------------------------------- calls

    public void invite(String number, ByteArray sdp, boolean video, int transferType, boolean paid) {
        String callId = UUID.randomUUID().toString();
        CallParameters call = new CallParameters(callId, number, false, video);
        CallManager.initializeCallManager(this).getAllCalls().put(callId, call);
        callState = CallState.INITIATING;
        send("INVITE", params("to", number, "id", callId, "video", video ? "1" : "0", "paid", paid ? "1" : "0"));
        listener.onCallState(callId, number, CallState.INITIATING, video);
    }

    public void acceptCall(String callId) {
        CallParameters call = CallManager.initializeCallManager(this).getCall(callId);
        if (call == null) return;
        call.state = CallState._200_OK;
        callState = CallState._200_OK;
        voiceRunning = true;
        send("ANSWER", params("id", callId));
        listener.onCallState(callId, call.peer, CallState._200_OK, call.mediaInfo.callType == 1);
    }

    public void endCall(String callId) {
        send("BYE", params("id", callId));
        callEnded(callId);
    }

    public void sendSIP183ProgressMessage(String callId, String inviteMessage) {
        send("PROGRESS", params("id", callId));
    }

    public void sendInviteMessageToSwitchAudioVideo(String callId, ByteArray body) {
        CallParameters call = CallManager.initializeCallManager(this).getCall(callId);
        send("REINVITE", params("id", callId, "video", call != null && call.mediaInfo.callType == 1 ? "1" : "0"));
    }

    public void sendMergeMessage(CallParameters first, CallParameters second) {
        second.isConferenceCall = true;
        send("MERGE", params("a", first.inviteCallIDStr.toString(), "b", second.inviteCallIDStr.toString()));
    }

    private void callEnded(String callId) {
        CallManager manager = CallManager.initializeCallManager(this);
        manager.getAllCalls().remove(callId);
        if (manager.getAllCalls().isEmpty()) {
            callState = CallState.READY;
            voiceRunning = false;
            closeVideoSocket();
        }
        listener.onCallEnded(callId);
    }

    /**
     * Opens the video socket towards the relay port the server named; a first "DUMNY" packet, which
     * receivers skip, tells the relay where this side listens.
     */
    private void openVideoSocket(String callId, String port) {
        if (CallManager.initializeCallManager(this).getCall(callId) == null) return;
        try {
            closeVideoSocket();
            DatagramSocket socket = new DatagramSocket();
            MediaInfo.videoAddress = new InetSocketAddress(host, Integer.parseInt(port));
            MediaInfo.videoSocket = socket;
            byte[] keepAlive = "DUMNY-------".getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(keepAlive, keepAlive.length, MediaInfo.videoAddress));
        } catch (Exception e) {
            Log.w("SIPProvider", "no video socket: " + e);
        }
    }

    private static void closeVideoSocket() {
        DatagramSocket socket = MediaInfo.videoSocket;
        MediaInfo.videoSocket = null;
        if (socket != null) socket.close();
    }

    // ---------------------------------------------------------------- sign-up

    /** type: signup, pinverification or voicecall; pin only for pinverification. */
    public void signup(String type, String number, String pin) {
        send("SIGNUP", params("type", type, "number", number, "pin", pin, "device", deviceId));
    }

    // ---------------------------------------------------------------- transport

    private void send(String verb, Map<String, String> p) {
        if (sender.isShutdown()) return;
        sender.execute(() -> {
            if (ensureConnected()) write(verb, p);
        });
    }

    private boolean ensureConnected() {
        if (socket != null && !socket.isClosed()) return true;
        try {
            nonceLatch = new CountDownLatch(1);
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 10000);
            socket = s;
            out = s.getOutputStream();
            Thread reader = new Thread(() -> readLoop(s), "sip-reader");
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (Exception e) {
            Log.w("SIPProvider", "cannot reach " + host + ":" + port + ": " + e);
            return false;
        }
    }

    private void write(String verb, Map<String, String> p) {
        try {
            StringBuilder line = new StringBuilder(verb).append(' ');
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getValue() == null) continue;
                line.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            line.append('\n');
            if (DEBUG) Log.d("SIPProvider", "> " + verb);
            out.write(line.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            Log.w("SIPProvider", "send failed: " + e);
            close();
        }
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
    }

    private void readLoop(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String verb = space < 0 ? line : line.substring(0, space);
                Map<String, String> p = parse(space < 0 ? "" : line.substring(space + 1));
                if (stopped) break;
                try {
                    handle(verb, p);
                } catch (Exception e) {
                    Log.e("SIPProvider", "cannot handle " + verb, e);
                }
            }
        } catch (Exception e) {
            if (DEBUG) Log.d("SIPProvider", "connection closed: " + e);
        }
        if (socket == s && registrationFlag && !stopped) {
            registrationFlag = false;
            listener.updateRegistrationImage(false);
            listener.updateDisplayStatus(DisplayStatus.Unregistered);
        }
    }

    private void handle(String verb, Map<String, String> p) {
        switch (verb) {
            case "NONCE":
                nonce = p.get("value");
                nonceLatch.countDown();
                break;
            case "REGISTERED":
                readStunInfo(p);
                registrationFlag = true;
                listener.updateRegistrationImage(true);
                listener.updateDisplayStatus(DisplayStatus.Registered);
                listener.onLoginResult(true, "");
                listener.updateBalance(p.get("balance"), BalanceSource.REGISTRATION);
                break;
            case "REGISTER_FAILED":
                registrationFlag = false;
                listener.updateRegistrationImage(false);
                listener.updateDisplayStatus(DisplayStatus.Unregistered);
                listener.onLoginResult(false, p.get("reason"));
                break;
            case "BALANCE":
                currentCurrency = value(p, "currency");
                listener.updateBalance(p.get("value"), BalanceSource.BALANCE_MESSAGE);
                break;
            case "SIGNUP":
                listener.onSignupResponse(value(p, "result"), p.get("number"), p.get("password"));
                break;
            case "MSG":
                // a deletion for everyone comes as an edit whose metadata flags it "deleted"
                listener.onMessage(value(p, "meta").contains("{{}}deleted") ? "delete" : value(p, "kind"), toEntry(p));
                break;
            case "STATUS":
                listener.onDeliveryStatus(p.get("id"), Integer.parseInt(p.get("status")));
                break;
            case "PRESENCE": {
                PresenceState state = PresenceState.fromStatus(p.get("state"));
                statusMap.put(p.get("number"), state);
                listener.onPresence(p.get("number"), state, value(p, "note"));
                break;
            }
            case "SMS":
                listener.onSmsPacket(new ByteArray(Base64.decode(p.get("packet"), Base64.NO_WRAP)));
                break;
            case "INVITE": {
                boolean video = "1".equals(p.get("video"));
                CallParameters call = new CallParameters(p.get("id"), p.get("from"), true, video);
                call.incomingCallInviteMessage = "INVITE " + p.get("from");
                CallManager.initializeCallManager(this).getAllCalls().put(p.get("id"), call);
                callState = CallState.RINGING;
                listener.onCallState(p.get("id"), p.get("from"), CallState.RINGING, video);
                break;
            }
            case "CALL":
                callStateChanged(p.get("id"), p.get("state"));
                break;
            case "MEDIA":
                openVideoSocket(p.get("id"), p.get("port"));
                break;
            default:
                Log.w("SIPProvider", "unknown signal " + verb);
        }
    }

    private void callStateChanged(String callId, String state) {
        CallParameters call = CallManager.initializeCallManager(this).getCall(callId);
        if (call == null) return;
        if ("bye".equals(state)) {
            callEnded(callId);
            return;
        }
        call.state = "200".equals(state) ? CallState._200_OK : CallState.RINGING;
        callState = call.state;
        voiceRunning = call.state == CallState._200_OK;
        listener.onCallState(callId, call.peer, call.state, call.mediaInfo.callType == 1);
    }

    private static void readStunInfo(Map<String, String> p) {
        StunInfo info = new StunInfo();
        info.IM = !"0".equals(p.get("im"));
        info.smsAuth = "1".equals(p.get("smsauth"));
        info.e2eSupport = Integer.parseInt(value(p, "e2e").isEmpty() ? "0" : p.get("e2e"));
        if (!value(p, "support").isEmpty()) info.SUPPORT_EXTENSION = new ByteArray(p.get("support"));
        if (!value(p, "autosms").isEmpty()) info.autoSignupSMSContent = new ByteArray(p.get("autosms"));
        if (!value(p, "signup").isEmpty()) info.signupNumbers.addAll(Arrays.asList(p.get("signup").split(",")));
        if (!value(p, "access").isEmpty()) info.rawAccessNumber.addAll(Arrays.asList(p.get("access").split("\\|")));
        currentCurrency = value(p, "currency");
        stunInfo = info;
    }

    private static MessageEntry toEntry(Map<String, String> p) {
        MessageEntry entry = new MessageEntry();
        entry.callerId = p.get("id");
        // the id the sender gave it, which votes and reactions name
        entry.ocid = entry.callerId;
        entry.number = p.get("from");
        entry.isGroup = "1".equals(p.get("group"));
        entry.groupId = entry.isGroup ? value(p, "to") : "";
        entry.content = value(p, "content");
        entry.time = Long.parseLong(value(p, "time").isEmpty() ? String.valueOf(System.currentTimeMillis()) : p.get("time"));
        entry.type = 1;
        entry.status = 1;
        entry.delivery_status = 200;
        entry.qcid = p.get("qid");
        entry.quoteData = p.get("quote");
        entry.quoteFromUser = p.get("qsender");
        entry.editCount = Integer.parseInt(value(p, "edit").isEmpty() ? "0" : p.get("edit"));
        entry.isEncrypted = "0".equals(value(p, "e2e")) || value(p, "e2e").isEmpty() ? 0 : 1;
        return entry;
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            Log.w("SIPProvider", "bad signal: " + e);
        }
        return p;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
