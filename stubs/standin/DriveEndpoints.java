// Stand-in for Google Drive (a server these machines cannot reach), for the chat backup's calls
// through the served Drive v3 client: list, create and get files in the app-data space, read a
// file's content (alt=media, also under /download/) and replace it by a resumable upload. It
// listens on 127.0.0.1, one port above the top-up server; the app's setting "drive.server" names
// its root address. Each account (the bearer token of a request) has its own files, in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class DriveEndpoints {
    public static final String SETTING = "drive.server";

    /** One stored file: its metadata and content. */
    public static final class DriveFile {
        public String id;
        public String owner;
        public String name;
        public List<String> parents = new ArrayList<>();
        public byte[] content = new byte[0];
        public Instant modified = Instant.now();

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#file");
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("mimeType", "application/json");
            json.addProperty("modifiedTime", modified.toString());
            json.addProperty("size", String.valueOf(content.length));
            json.add("parents", new Gson().toJsonTree(parents));
            return json;
        }
    }

    public static final Map<String, DriveFile> files = new ConcurrentHashMap<>();
    /** Upload session id -> file id, from the start of a resumable upload to its content. */
    private static final Map<String, String> uploads = new ConcurrentHashMap<>();

    /** Starts the Drive stand-in on the port; with no setting, the setting is made to name it. */
    public static void serve(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 20);
        http.createContext("/", DriveEndpoints::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (System.getProperty(SETTING) == null) System.setProperty(SETTING, "http://127.0.0.1:" + port + "/");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) method = exchange.getRequestMethod();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] content = readBody(exchange);
        if (auth == null || !auth.startsWith("Bearer ")) {
            reply(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}");
            return;
        }
        String owner = auth.substring(7);
        String id = path.replaceFirst("^/(upload/|download/)?drive/v3/files/?", "");
        DriveFile file = files.get(id);
        if (file != null && !file.owner.equals(owner)) file = null;

        if (path.equals("/drive/v3/files") && method.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            for (DriveFile f : files.values()) {
                if (f.owner.equals(owner) && (!query.contains("spaces=appDataFolder") || f.parents.contains("appDataFolder"))) {
                    list.add(f.toJson());
                }
            }
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#fileList");
            json.add("files", new Gson().toJsonTree(list));
            body = json.toString();
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            file = new DriveFile();
            file.id = UUID.randomUUID().toString().replace("-", "");
            file.owner = owner;
            applyMetadata(file, content);
            files.put(file.id, file);
            body = file.toJson().toString();
        } else if (file == null) {
            status = 404;
            body = "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}";
        } else if (path.matches("/(download/)?drive/v3/files/.*") && method.equals("GET")) {
            if (query.contains("alt=media")) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.content.length == 0 ? -1 : file.content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file.content);
                }
                return;
            }
            body = file.toJson().toString();
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH") && query.contains("uploadType=resumable")) {
            // the start of a resumable upload: the metadata now, the content at the address it is given
            applyMetadata(file, content);
            String session = UUID.randomUUID().toString();
            uploads.put(session, file.id);
            String host = exchange.getRequestHeaders().getFirst("Host");
            exchange.getResponseHeaders().set("Location", "http://" + host + path + "?uploadType=resumable&upload_id=" + session);
            body = "";
        } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PUT")) {
            String session = query.replaceFirst(".*upload_id=([^&]*).*", "$1");
            if (!file.id.equals(uploads.remove(session))) {
                status = 404;
                body = "{\"error\":{\"code\":404,\"message\":\"No upload session\"}}";
            } else {
                file.content = content;
                file.modified = Instant.now();
                body = file.toJson().toString();
            }
        } else {
            status = 400;
            body = "{\"error\":{\"code\":400,\"message\":\"Unsupported request\"}}";
        }
        reply(exchange, status, body);
    }

    private static void applyMetadata(DriveFile file, byte[] content) {
        if (content.length == 0) return;
        JsonObject metadata = new Gson().fromJson(new String(content, StandardCharsets.UTF_8), JsonObject.class);
        if (metadata.has("name")) file.name = metadata.get("name").getAsString();
        if (metadata.has("parents")) {
            file.parents.clear();
            metadata.getAsJsonArray("parents").forEach(parent -> file.parents.add(parent.getAsString()));
        }
        file.modified = Instant.now();
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
