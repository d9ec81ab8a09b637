// Stand-in for the operator's back end (its servers cannot be had): one small program on 127.0.0.1.
// HTTP on the port of the setting "dialer.server" (the app's server address), under its path: the
// nonce handshake ("status=110,nonce=N", then password = MD5(N + user + password)), profile data and
// pictures, chat files, sign-up and balance. Signalling on the next port: a line protocol (a verb and
// URL-encoded key=value pairs) for log-in, one-time sign-up codes, presence, instant messages relayed
// between accounts with delivery and seen status, SMS packets, balance and access-number info; calls
// ring and are answered, without audio; a video call's RTP goes through a VideoRelay. State is seeded
// from a small data file (seed.txt beside this file) and every answer is worked out from the request
// and that state.
// More endpoints: handle("/api/x.jsp", request -> Reply.text(...)); more seed rows: "kind key k=v ...".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class OperatorServer {
    public static final String SETTING = "dialer.server";
    public static final String DEFAULT_URL = "http://127.0.0.1:8089/dialer";

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One HTTP request: its query, form and multipart fields, and uploaded files. */
    public static final class Request {
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The signed-in account's number, once the nonce handshake has passed. */
        public String user;

        Request(String method) {
            this.method = method;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] data) {
            return new Reply(200, "application/octet-stream", data);
        }
    }

    private static OperatorServer running;

    public final String basePath;
    public final int httpPort;
    public final int signalPort;
    /** kind -> key -> fields, as the seed file and later requests leave them. */
    public final Map<String, Map<String, Map<String, String>>> tables = new ConcurrentHashMap<>();
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The last one-time sign-up code sent to each number (by SMS or call, which this server only logs). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> nonces = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> queued = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, String[]> calls = new ConcurrentHashMap<>();
    private final Map<String, VideoRelay> videoRelays = new ConcurrentHashMap<>();
    private final Set<String> smsSeen = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ServerSocket signal;

    public OperatorServer(String url, File seed) throws IOException {
        URI uri = URI.create(url);
        this.basePath = uri.getPath() == null ? "" : uri.getPath();
        this.httpPort = uri.getPort();
        this.signalPort = uri.getPort() + 1;
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            Map<String, String> fields = row(parts[0], parts[1]);
            for (int i = 2; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) fields.put(parts[i].substring(0, eq), decode(parts[i].substring(eq + 1)));
            }
        }
        handle("", this::account);
        handle("/profilePictureHandler.do", this::profile);
        handle("/UploadDownloadFile.do", this::file);
        handle("/api/downloadAttachment.jsp", this::file);
        handle("/api/signupWithFirebase.jsp", this::signupWithFirebase);
        handle("/RegistrateNewSubscriberForOut.do", this::registerSubscriber);
        MoneyEndpoints.register(this);
        SmsGatewayEndpoints.register(this);
        ChatEndpoints.register(this);
        ContactEndpoints.register(this);
    }

    /**
     * Starts one server in this process for the setting's address; with no setting, a free port is
     * taken and the setting made to name it, so that the app reaches this server.
     */
    public static synchronized OperatorServer startDefault() throws IOException {
        if (running == null) {
            if (System.getProperty(SETTING) == null) {
                try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                    System.setProperty(SETTING, "http://127.0.0.1:" + probe.getLocalPort() + "/dialer");
                }
            }
            OperatorServer server = new OperatorServer(System.getProperty(SETTING), new File("stubs/standin/seed.txt"));
            try {
                server.start();
            } catch (java.net.BindException e) {
                // already serving this address from another class loader of the same process
            }
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        String url = System.getProperty(SETTING, DEFAULT_URL);
        OperatorServer server = new OperatorServer(url, new File(args.length > 0 ? args[0] : "stubs/standin/seed.txt"));
        server.start();
        System.out.println("stand-in operator server: " + url + " (signalling on port " + server.signalPort + ")");
    }

    /** Serves a path with the handler; the one it served with before is returned. */
    public Handler handle(String path, Handler handler) {
        return handlers.put(path, handler);
    }

    public Map<String, String> row(String kind, String key) {
        return tables.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    public Map<String, String> account(String number) {
        Map<String, Map<String, String>> accounts = tables.get("account");
        return accounts == null || number == null ? null : accounts.get(digits(number));
    }

    /** A number in international form names the same account with or without its "+". */
    private static String digits(String number) {
        return number.startsWith("+") ? number.substring(1) : number;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        signal = new ServerSocket(signalPort, 50, loopback);
        Thread acceptor = new Thread(this::acceptSignalling, "standin-signal");
        acceptor.setDaemon(true);
        acceptor.start();
        MoneyEndpoints.serveTopUp(this, httpPort + 2);
        DriveEndpoints.serve(httpPort + 3);
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (signal != null) signal.close();
        } catch (IOException ignored) {
        }
        timer.shutdownNow();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = path.startsWith(basePath) ? handlers.get(path.substring(basePath.length()).replaceAll("/$", "")) : null;
            if (handler == null) {
                reply = new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply = handler.handle(read(exchange));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    /**
     * The nonce handshake: a request without a nonce gets one; a request with an issued nonce and
     * password = MD5(nonce + user + the account's password) is signed in. Null means the reply
     * has been decided here.
     */
    public Reply authenticate(Request request) {
        String user = request.get("user").isEmpty() ? request.get("username") : request.get("user");
        String nonce = request.get("nonce");
        if (nonce.isEmpty()) return Reply.text("status=110,nonce=" + newNonce());
        Map<String, String> account = account(user);
        if (account == null || !nonces.remove(nonce) || !md5(nonce + user + account.get("password")).equals(request.get("password"))) {
            return new Reply(401, "text/plain", "status=401,reason=authentication failed".getBytes(StandardCharsets.UTF_8));
        }
        request.user = digits(user);
        return null;
    }

    public String newNonce() {
        String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        nonces.add(nonce);
        return nonce;
    }

    /** The server address itself: a probe answers, and requesttype 8 gives an account's balance. */
    private Reply account(Request request) {
        if (request.method.equals("GET") && request.params.isEmpty()) return Reply.text("ok");
        Reply denied = authenticate(request);
        if (denied != null) return denied;
        if (request.get("requesttype").equals("8")) {
            Map<String, String> account = account(request.get("virtualNumber"));
            if (account == null) account = account(request.user);
            return Reply.text("errorCode=0<br/>balance=" + account.get("balance") + "<br/>");
        }
        return Reply.text("errorCode=1<br/>unknown request " + request.get("requesttype") + "<br/>");
    }

    private Reply profile(Request request) {
        String type = request.get("requesttype");
        if (type.equals("getProfileInfo")) {
            Map<String, String> account = account(request.get("username"));
            if (account == null) return Reply.json("{\"status\":404}");
            return Reply.json("{\"status\":0,\"name\":" + quote(account.get("name")) + ",\"email\":" + quote(account.get("email"))
                    + ",\"nid\":" + quote(account.get("nid")) + "}");
        }
        Reply denied = authenticate(request);
        if (denied != null) return denied;
        switch (type) {
            case "uploadImage":
            case "uploadNidImage": {
                byte[] image = request.files.get("imageFile");
                if (image == null || image.length == 0) return Reply.json("{\"status\":1}");
                pictures.put((type.equals("uploadImage") ? "" : "nid:") + request.user, image);
                account(request.user).put("pictureHash", md5(new String(Base64.getEncoder().encode(image), StandardCharsets.UTF_8)));
                return Reply.json("{\"status\":0}");
            }
            case "downloadImage":
            case "downloadNidImage": {
                String target = request.get("targetUsername").isEmpty() ? request.user : request.get("targetUsername");
                byte[] image = pictures.get((type.equals("downloadImage") ? "" : "nid:") + target);
                return image == null ? Reply.text("status=404") : Reply.bytes(image);
            }
            default:
                if (request.get("updateData").equals("1")) {
                    Map<String, String> account = account(request.user);
                    String[][] fields = {{"name", "name"}, {"emailID", "email"}, {"nationality", "nationality"},
                            {"dateOfBirth", "dateOfBirth"}, {"nationalOrPassportID", "nid"}};
                    for (String[] f : fields) {
                        if (request.params.containsKey(f[0])) account.put(f[1], request.get(f[0]));
                    }
                    return Reply.json("{\"status\":0}");
                }
                return Reply.json("{\"status\":1}");
        }
    }

    /** Chat attachments: an upload gets a new file name back; a download sends the file of that name. */
    private Reply file(Request request) {
        Reply denied = authenticate(request);
        if (denied != null) return denied;
        if (request.get("requesttype").equals("upload")) {
            byte[] data = request.files.get("file");
            if (data == null) return Reply.json("{\"status\":1}");
            // the name keeps the uploaded file's extension, which tells the receiver its kind
            String original = request.get("file.filename");
            String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "_" + request.user
                    + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
            files.put(name, data);
            return Reply.json("{\"status\":0,\"fileName\":\"" + name + "\"}");
        }
        byte[] data = files.get(request.get("fileName"));
        return data == null ? Reply.text("status=404") : Reply.bytes(data);
    }

    /**
     * The phone sign-in service has vouched for the number; the uid comes XOR-ed with the number's
     * digits and the password goes back XOR-ed with the uid, then with the digits.
     */
    private Reply signupWithFirebase(Request request) {
        String number = request.get("mobileNumber");
        String uid = xor(request.get("uid"), number);
        if (number.isEmpty() || uid.isEmpty()) return Reply.json("{\"status\":\"0\",\"description\":\"missing number\"}");
        Map<String, String> account = openAccount(number);
        return Reply.json("{\"status\":\"1\",\"description\":\"signed up\",\"password\":"
                + quote(xor(xor(account.get("password"), uid), number)) + "}");
    }

    /** A phone number registered as reachable from outside; a given user must be an account. */
    private Reply registerSubscriber(Request request) {
        String phone = request.get("phone").replaceAll("\\D", "");
        if (phone.isEmpty() || (!request.get("user").isEmpty() && account(request.get("user")) == null)) return Reply.text("status=1");
        row("subscriber", phone).put("account", request.get("user"));
        return Reply.text("status=0");
    }

    /** The account of a number, made with a new password and no balance the first time. */
    public Map<String, String> openAccount(String number) {
        Map<String, String> account = row("account", number);
        if (!account.containsKey("password")) {
            account.put("password", String.valueOf(100000 + random.nextInt(900000)));
            account.put("balance", "0.00");
            account.put("currency", service().getOrDefault("currency", "USD"));
        }
        return account;
    }

    private Map<String, String> service() {
        return row("service", "main");
    }

    // ------------------------------------------------------------------ signalling

    private final class Session {
        final Socket socket;
        final OutputStream out;
        String user;
        String nonce;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String verb, String... kv) {
            StringBuilder line = new StringBuilder(verb).append(' ');
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) line.append(encode(kv[i])).append('=').append(encode(kv[i + 1])).append('&');
            }
            sendLine(line.toString());
        }

        synchronized void sendLine(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptSignalling() {
        while (!signal.isClosed()) {
            try {
                Socket socket = signal.accept();
                Thread t = new Thread(() -> serveSignalling(socket), "standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveSignalling(Socket socket) {
        Session session;
        try {
            session = new Session(socket);
        } catch (IOException e) {
            return;
        }
        session.nonce = newNonce();
        session.send("NONCE", "value", session.nonce);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                Map<String, String> p = new LinkedHashMap<>();
                parseForm(space < 0 ? "" : line.substring(space + 1), p);
                try {
                    signal(session, space < 0 ? line : line.substring(0, space), p);
                } catch (Exception e) {
                    System.err.println("stand-in: " + line.split(" ")[0] + ": " + e);
                }
            }
        } catch (IOException ignored) {
        }
        if (session.user != null && sessions.get(session.user) == session) {
            sessions.remove(session.user);
            setPresence(session.user, "offline", "");
        }
    }

    private void signal(Session s, String verb, Map<String, String> p) {
        if (verb.equals("REGISTER")) {
            register(s, p);
            return;
        }
        if (verb.equals("SIGNUP")) {
            signup(s, p);
            return;
        }
        if (s.user == null || sessions.get(s.user) != s) {
            s.send("REGISTER_FAILED", "reason", "not registered");
            return;
        }
        String user = s.user;
        switch (verb) {
            case "UNREGISTER":
                sessions.remove(user);
                setPresence(user, "offline", "");
                break;
            case "PUBLISH":
                setPresence(user, p.get("state"), p.get("note"));
                break;
            case "UNPUBLISH":
                setPresence(user, "offline", "");
                break;
            case "SUBSCRIBE":
                // only an account has presence; a number that is no account gets no answer
                if (account(p.get("number")) == null) break;
                subscribers.computeIfAbsent(p.get("number"), k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(user);
                s.send("PRESENCE", "number", p.get("number"), "state", presence.getOrDefault(p.get("number"), "offline"), "note", "");
                break;
            case "BALANCE": {
                Map<String, String> account = account(user);
                s.send("BALANCE", "value", account.get("balance"), "currency", account.get("currency"));
                break;
            }
            case "MSG":
                message(user, p);
                break;
            case "SEEN":
                deliver(p.get("to"), "STATUS id=" + encode(p.get("id")) + "&status=3210&");
                break;
            case "SMS":
                sms(s, Base64.getDecoder().decode(p.get("packet")));
                break;
            case "INVITE":
                invite(s, p);
                break;
            case "ANSWER":
            case "PROGRESS": {
                String[] call = calls.get(p.get("id"));
                if (call != null) deliver(call[0], "CALL id=" + encode(p.get("id")) + "&state=" + (verb.equals("ANSWER") ? "200" : "180") + "&");
                break;
            }
            case "REINVITE":
                if ("1".equals(p.get("video")) && calls.containsKey(p.get("id"))) openVideoRelay(p.get("id"));
                break;
            case "BYE": {
                VideoRelay relay = videoRelays.remove(p.get("id"));
                if (relay != null) relay.close();
                String[] call = calls.remove(p.get("id"));
                if (call != null) deliver(call[0].equals(user) ? call[1] : call[0], "CALL id=" + encode(p.get("id")) + "&state=bye&");
                break;
            }
            default:
                break;
        }
    }

    private void register(Session s, Map<String, String> p) {
        String user = p.get("user");
        Map<String, String> account = account(user);
        boolean ok = account != null && s.nonce != null && md5(s.nonce + user + account.get("password")).equals(p.get("auth"));
        s.nonce = newNonce();
        if (!ok) {
            s.send("REGISTER_FAILED", "reason", account == null ? "unknown account" : "wrong password");
            s.send("NONCE", "value", s.nonce);
            return;
        }
        user = digits(user);
        s.user = user;
        Session old = sessions.put(user, s);
        if (old != null && old != s) old.close();
        Map<String, String> svc = service();
        s.send("REGISTERED", "balance", account.get("balance"), "currency", account.get("currency"), "im", svc.get("im"),
                "e2e", svc.get("e2e"), "smsauth", svc.get("smsauth"), "signup", svc.get("signup"), "access", svc.get("access"),
                "support", svc.get("support"), "autosms", svc.get("autosms"));
        s.send("NONCE", "value", s.nonce);
        List<String> waiting = queued.remove(user);
        if (waiting != null) {
            for (String line : waiting) {
                s.sendLine(line);
                if (line.startsWith("MSG ")) {
                    Map<String, String> m = new LinkedHashMap<>();
                    parseForm(line.substring(4), m);
                    deliver(m.get("from"), "STATUS id=" + encode(m.get("id")) + "&status=200&");
                }
            }
        }
    }

    /** signup sends a six-digit one-time code (logged as the SMS or call would carry it); pinverification checks it. */
    private void signup(Session s, Map<String, String> p) {
        String number = p.getOrDefault("number", "").replaceAll("\\D", "");
        switch (p.getOrDefault("type", "")) {
            case "signup":
            case "voicecall": {
                if (number.isEmpty()) {
                    // sign-up by an SMS from the phone: the SMS that the gateway took names the number; till then no answer
                    String from = SmsGatewayEndpoints.senderFor(this, p.get("device"));
                    if (from != null) s.send("SIGNUP", "result", "success", "number", from, "password", openAccount(from).get("password"));
                    break;
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(number, code);
                System.out.println("stand-in: one-time code for " + number + ": " + code);
                s.send("SIGNUP", "result", "");
                break;
            }
            case "pinverification":
                if (!number.isEmpty() && p.getOrDefault("pin", "").equals(codes.get(number))) {
                    codes.remove(number);
                    s.send("SIGNUP", "result", "success", "password", openAccount(number).get("password"));
                } else {
                    s.send("SIGNUP", "result", "unsuccessful");
                }
                break;
            default:
                s.send("SIGNUP", "result", "failed");
        }
    }

    private void setPresence(String user, String state, String note) {
        presence.put(user, state == null ? "offline" : state);
        for (String watcher : subscribers.getOrDefault(user, Collections.emptySet())) {
            Session w = sessions.get(watcher);
            if (w != null) w.send("PRESENCE", "number", user, "state", presence.get(user), "note", note);
        }
    }

    /** Relays an instant message to the recipient, or to each group member, and tells the sender how far it got. */
    private void message(String from, Map<String, String> p) {
        String to = p.get("to");
        String kind = p.getOrDefault("kind", "text");
        boolean group = "1".equals(p.get("group"));
        List<String> recipients = new ArrayList<>();
        if (group) {
            Map<String, String> g = row("group", to);
            g.putIfAbsent("owner", from);
            Set<String> members = new HashSet<>(split(g.get("members")));
            if (kind.equals("groupadd")) members.addAll(split(p.get("content")));
            if (kind.equals("groupremove")) members.removeAll(split(p.get("content")));
            if (kind.equals("groupname")) g.put("name", p.getOrDefault("content", ""));
            if (!kind.equals("groupadd") && !kind.equals("groupremove")) members.add(from);
            g.put("members", String.join(",", members));
            members.remove(from);
            recipients.addAll(members);
        } else {
            recipients.add(to);
        }
        StringBuilder line = new StringBuilder("MSG from=").append(encode(from)).append('&');
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("from")) line.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        if (!p.containsKey("time")) line.append("time=").append(System.currentTimeMillis()).append('&');
        String id = p.get("id");
        long delay = kind.equals("future") ? Math.max(0, Long.parseLong(p.getOrDefault("at", "0")) - System.currentTimeMillis()) : 0;
        timer.schedule(() -> {
            boolean all = true;
            for (String r : recipients) all &= deliver(r, line.toString());
            deliver(from, "STATUS id=" + encode(id) + "&status=" + (all ? 200 : 100) + "&");
        }, delay, TimeUnit.MILLISECONDS);
    }

    /** Sends a line to an account now, or keeps it for its next registration; true when sent now. */
    private boolean deliver(String user, String line) {
        if (user == null) return false;
        Session s = sessions.get(user);
        if (s != null) {
            s.sendLine(line);
            return true;
        }
        queued.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(line);
        return false;
    }

    private void invite(Session s, Map<String, String> p) {
        String id = p.get("id");
        String to = p.get("to");
        calls.put(id, new String[]{s.user, to});
        Session callee = sessions.get(to);
        if (callee != null) callee.send("INVITE", "from", s.user, "id", id, "video", p.get("video"));
        if ("1".equals(p.get("video"))) openVideoRelay(id);
        if (callee != null) return;
        // the far side of a number with no app rings, then answers
        timer.schedule(() -> s.send("CALL", "id", id, "state", "180"), 300, TimeUnit.MILLISECONDS);
        timer.schedule(() -> {
            if (calls.containsKey(id)) s.send("CALL", "id", id, "state", "200");
        }, 1200, TimeUnit.MILLISECONDS);
    }

    /** Gives a video call a relay port, once, and names it to both parties. */
    private void openVideoRelay(String id) {
        String[] call = calls.get(id);
        if (videoRelays.containsKey(id)) return;
        try {
            VideoRelay relay = new VideoRelay();
            videoRelays.put(id, relay);
            for (String party : call) {
                Session session = sessions.get(party);
                if (session != null) session.send("MEDIA", "id", id, "port", String.valueOf(relay.port()));
            }
        } catch (IOException e) {
            System.err.println("stand-in: no video relay: " + e);
        }
    }

    /**
     * An SMS request packet: version, type 1, a two-byte length, then fields of a two-byte type, a
     * two-byte length and the value. The reply packets (version, type, fields) are 2 success or 3
     * failure, then 4 linking the request id to the message id and 5 the delivery status.
     */
    private void sms(Session s, byte[] packet) {
        Map<Integer, String> f = new LinkedHashMap<>();
        int pos = 4;
        while (pos + 4 <= packet.length) {
            int type = ((packet[pos] & 0xff) << 8) | (packet[pos + 1] & 0xff);
            int len = ((packet[pos + 2] & 0xff) << 8) | (packet[pos + 3] & 0xff);
            pos += 4;
            if (len > packet.length - pos) break;
            f.put(type, new String(packet, pos, len, StandardCharsets.UTF_8));
            pos += len;
        }
        String destination = f.getOrDefault(0x102, "");
        String requestId = f.getOrDefault(0x107, "");
        String messageId = md5(s.user + requestId).substring(0, 12);
        Map<String, String> account = account(s.user);
        double price = Double.parseDouble(service().getOrDefault("smsprice", "0.05"));
        synchronized (this) {
            if (!smsSeen.contains(s.user + requestId)) {
                double balance = Double.parseDouble(account.get("balance"));
                if (!s.user.equals(f.get(0x105)) || destination.isEmpty() || balance < price) {
                    s.send("SMS", "packet", smsPacket(3, 0x102, destination, 0x107, requestId, 1111,
                            balance < price ? "insufficient balance" : "invalid request"));
                    return;
                }
                smsSeen.add(s.user + requestId);
                account.put("balance", String.format(java.util.Locale.US, "%.2f", balance - price));
                row("sms", messageId).put("text", f.getOrDefault(0x103, ""));
            }
        }
        s.send("SMS", "packet", smsPacket(2, 0x102, destination, 0x107, requestId, 1050, messageId));
        s.send("SMS", "packet", smsPacket(4, 0x107, requestId, 1050, messageId));
        timer.schedule(() -> s.send("SMS", "packet", smsPacket(5, 1050, messageId, 1051, "1")), 200, TimeUnit.MILLISECONDS);
    }

    private static String smsPacket(int type, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        out.write(type);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            int t = (Integer) fields[i];
            byte[] v = String.valueOf(fields[i + 1]).getBytes(StandardCharsets.UTF_8);
            out.write(t >> 8);
            out.write(t);
            out.write(v.length >> 8);
            out.write(v.length);
            out.write(v, 0, v.length);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split("[,;]")) if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xor(String text, String key) {
        if (key.isEmpty()) return text;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) out.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
        return out.toString();
    }

    public static String quote(String text) {
        if (text == null) return "null";
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static void parseForm(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headerStart = start + mark.length + 2;
            int next = indexOf(body, mark, headerStart);
            if (next < 0 || headerStart >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                request.files.put(name, value);
                request.params.put(name + ".filename", between(headers, "filename=\"", "\""));
            } else {
                request.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int a = text.indexOf(from);
        if (a < 0) return "";
        a += from.length();
        return text.substring(a, text.indexOf(to, a));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
