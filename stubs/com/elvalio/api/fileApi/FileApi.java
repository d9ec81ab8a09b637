// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): file upload as a
// signed multipart POST and download as a signed POST whose non-text reply is the file. Listeners are
// called on the transfer's worker thread.
package com.elvalio.api.fileApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileApi {
    private static volatile ApiConfig config;
    private static volatile ExecutorService executor;

    public static void configureWith(ApiConfig apiConfig) {
        config = apiConfig;
    }

    public static synchronized void startFileApi(Context context) {
        if (executor == null || executor.isShutdown()) executor = Executors.newFixedThreadPool(3);
    }

    public static synchronized void stopFileApi() {
        if (executor != null) executor.shutdown();
    }

    private static synchronized ExecutorService executor() {
        startFileApi(null);
        return executor;
    }

    public static class Upload {
        /** compress: a picture is sent as a smaller JPEG when the configuration enables compression. */
        public static void upload(String path, Map<String, String> params, Map<String, File> files, Map<String, String> commonParams,
                                  boolean compress, FileUploadListener listener) {
            final ApiConfig apiConfig = config;
            executor().execute(() -> {
                try {
                    String url = apiConfig.url + path;
                    Map<String, String> fields = HTTPUtil.sign(apiConfig, url, params, commonParams);
                    String boundary = "----" + UUID.randomUUID();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(HTTPUtil.TIMEOUT);
                    connection.setReadTimeout(HTTPUtil.TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setChunkedStreamingMode(8192);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    long total = 0, sent = 0;
                    for (File file : files.values()) total += file.length();
                    try (OutputStream out = connection.getOutputStream()) {
                        for (Map.Entry<String, String> e : fields.entrySet()) {
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                        }
                        for (Map.Entry<String, File> e : files.entrySet()) {
                            File file = compress ? compressed(apiConfig, e.getValue()) : e.getValue();
                            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                                    .getBytes(StandardCharsets.UTF_8));
                            try (InputStream in = new FileInputStream(file)) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                    sent += n;
                                    listener.onUploadProgress(total == 0 ? 100 : (int) Math.min(100, sent * 100 / total));
                                }
                            }
                            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                        }
                        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    HTTPUtil.Reply reply = HTTPUtil.read(connection);
                    connection.disconnect();
                    if (reply.status == 200) listener.onUploadFinished(reply.text());
                    else listener.onUploadError(new FileApiError(reply.text()));
                } catch (Exception e) {
                    listener.onUploadError(e instanceof FileApiError ? (FileApiError) e : new FileApiError(String.valueOf(e.getMessage())));
                }
            });
        }

        private static File compressed(ApiConfig apiConfig, File file) {
            FileCompressionConfig compression = apiConfig.compressionConfig;
            if (compression == null || !compression.enabled || compression.tempFileDirectory == null) return file;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) return file;
            File smaller = new File(compression.tempFileDirectory, file.getName() + ".jpg");
            try (OutputStream out = new FileOutputStream(smaller)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                return smaller;
            } catch (Exception e) {
                return file;
            }
        }
    }

    public static class Download {
        public static void download(String path, File destination, Map<String, String> params, Map<String, String> commonParams,
                                    FileDownloadListener listener) {
            final ApiConfig apiConfig = config;
            executor().execute(() -> {
                try {
                    String url = apiConfig.url + path;
                    Map<String, String> fields = HTTPUtil.sign(apiConfig, url, params, commonParams);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(HTTPUtil.TIMEOUT);
                    connection.setReadTimeout(HTTPUtil.TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(HTTPUtil.createQueryStringForParameters(fields).getBytes(StandardCharsets.UTF_8));
                    }
                    String type = connection.getContentType();
                    if (connection.getResponseCode() != 200 || type == null || type.startsWith("text")) {
                        HTTPUtil.Reply reply = HTTPUtil.read(connection);
                        connection.disconnect();
                        listener.onDownloadError(new FileApiError(reply.text().isEmpty() ? "HTTP " + reply.status : reply.text()));
                        return;
                    }
                    long length = connection.getContentLengthLong();
                    File parent = destination.getParentFile();
                    if (parent != null) parent.mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[8192];
                        long received = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            received += n;
                            if (length > 0) listener.onDownloadProgress((int) Math.min(100, received * 100 / length));
                        }
                    }
                    connection.disconnect();
                    listener.onDownloadFinished(destination.getAbsolutePath());
                } catch (Exception e) {
                    listener.onDownloadError(e instanceof FileApiError ? (FileApiError) e : new FileApiError(String.valueOf(e.getMessage())));
                }
            });
        }
    }
}
