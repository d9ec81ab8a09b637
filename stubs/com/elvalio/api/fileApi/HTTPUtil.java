// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): form encoding,
// connection settings, and the nonce handshake its requests share: a first request gets
// "status=110,nonce=N" back, and the second carries password = MD5(N + user + password).
package com.elvalio.api.fileApi;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HTTPUtil {
    static final int TIMEOUT = 20000;

    public static String createQueryStringForParameters(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder();
        if (parameters == null) return "";
        try {
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }

    /** The tag only names the caller in the log. */
    public static String createQueryStringForParameters(Map<String, String> parameters, String tag) {
        String query = createQueryStringForParameters(parameters);
        Log.d(tag == null ? "HTTPUtil" : tag, "request with " + (parameters == null ? 0 : parameters.size()) + " parameters");
        return query;
    }

    /** Lets HTTPS connections reach an operator server whose certificate is self-signed. */
    public static void acceptSelfSignedCertificate() {
        try {
            TrustManager[] trustAll = {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustAll, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            Log.w("HTTPUtil", "cannot install trust manager: " + e);
        }
    }

    /** Connection reuse was broken before Android 2.2; it is turned off there only. */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /** One reply: its status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8).trim();
        }
    }

    static Reply post(String url, Map<String, String> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = createQueryStringForParameters(params).getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    static Reply read(HttpURLConnection connection) throws Exception {
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) bytes.write(buffer, 0, n);
            }
        }
        return new Reply(status, connection.getContentType(), bytes.toByteArray());
    }

    /**
     * Asks for a nonce with the common parameters, then returns the request's parameters signed with
     * it. A reply without a nonce is thrown as the error.
     */
    static Map<String, String> sign(ApiConfig config, String url, Map<String, String> params, Map<String, String> common) throws Exception {
        Map<String, String> first = new LinkedHashMap<>(userFields(config));
        if (common != null) first.putAll(common);
        first.put("password", md5("" + config.userName + config.password));
        Reply reply = post(url, first);
        String nonce = null;
        for (String part : reply.text().split(",")) {
            if (part.trim().startsWith("nonce=")) nonce = part.trim().substring("nonce=".length());
        }
        if (reply.status != 200 || nonce == null) throw new FileApiError(reply.text());
        Map<String, String> signed = new LinkedHashMap<>(first);
        signed.remove("requesttype");
        signed.putAll(params);
        signed.put("nonce", nonce);
        signed.put("password", md5(nonce + config.userName + config.password));
        return signed;
    }

    static Map<String, String> userFields(ApiConfig config) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user", config.userName);
        fields.put("username", config.userName);
        return fields;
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
