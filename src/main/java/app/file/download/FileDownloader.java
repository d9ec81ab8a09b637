/*
 * Downloads a file from a server with one HTTP POST whose query carries the file id, the user
 * name, a value built by AppUtil.md5OfJoined from nonce, user name and password, and the nonce.
 * download sends the request and branches on the response content type. A non-text body is
 * streamed into the target file by writeImage, which reports percentage progress to the listener.
 * A text body is stripped of tags and split by parseResponse, and its first value becomes the
 * returned status code. requestCount is the only state kept between calls.
 */
package app.file.download;

import android.util.Log;

import app.ui.AppUtil;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import lombok.SneakyThrows;

public class FileDownloader {
    /**
     * Counts calls to download on this instance; it is raised before any network work, so failed
     * attempts are counted too.
     */
    public int requestCount = 0;

    /**
     * Returns 0 when a non-text body was written to fileToDownload, the parsed status code when
     * the server answered with text, and -1 when the text could not be parsed or an exception
     * inside the try was caught and logged.
     */
    public int download(String serverUri, String username, String password, String nonce, String id,
                        File fileToDownload, FileDownloadProgressListener responseListener, String messageId) {
        String str = "FileDownloadBI";
        Log.e(str, "*******Inside download file*******");
        // Stays -1 unless a text reply parses; every failure path returns it.
        int responseStatusCode = -1;
        requestCount++;

        String md5 = AppUtil.md5OfJoined(nonce, username, password);

        try {
            HttpClient obj = new DefaultHttpClient();
            if (nonce != null)
                md5 = AppUtil.md5OfJoined(nonce, username, password);
            // URLEncoder.encode is applied to id and username only; the digest and nonce are
            // appended as they are, and a null nonce appears as the text "null".
            String requestUri = serverUri + ("?fileName=" + URLEncoder.encode(id, "UTF-8") +
                    "&user=" + URLEncoder.encode(username, "UTF-8") +
                    "&password=" + md5 +
                    "&nonce=" + nonce);

            // the query carries the credentials, so only the base address is logged
            Log.e(str, "download file HttpURLConnection: serverUri:" + serverUri);
            // The POST has no body; all parameters travel in the query string built above.
            HttpEntity entity = obj.execute(new HttpPost(requestUri)).getEntity();
            String type = entity.getContentType().toString();
            Log.d(str, "Response type: " + type);
            // The check looks at the whole Content-Type header text, so any type mentioning "text"
            // takes the status branch and anything else is written to the file.
            if (!type.contains("text")) {
                // getContentLength gives -1 when the server sends no length, and writeImage then
                // reports 0% for every chunk.
                long contentLength = entity.getContentLength();
                Log.d(str, "Image Data Length: " + contentLength);
                writeImage(entity.getContent(), fileToDownload, contentLength, messageId, responseListener);
                // 0 marks a completed write; writeImage has closed both streams by the time it
                // returns.
                return 0;
            } else {
                byte[] b = EntityUtils.toByteArray(entity);
                // new String(b) decodes with the platform default charset.
                String responseString = new String(b);
                Log.d(str, "Response before parsing " + responseString.trim());
                String[] responses = parseResponse(responseString.trim());
                // null means some comma-separated part did not split into exactly one key and one
                // value.
                if (responses == null)
                    return responseStatusCode;
                // Only the first value is used; a non-numeric one throws NumberFormatException,
                // which the last catch turns into a return of -1.
                responseStatusCode = Integer.parseInt(responses[0]);
                Log.d(str, "status code: " + responseStatusCode);
                return responseStatusCode;
            }
        }
        // Exception handling
        catch (ParseException e) {
            // This handler only prints the stack trace; the others also write a log line.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            // MalformedURLException and SocketTimeoutException both extend IOException, so their
            // handlers must come before the IOException one for the code to compile.
            Log.e(str, "MalformedURLException in fileDownloadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Log.e(str, "SocketTimeoutException in fileDownloadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(str, "IOException in fileDownloadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(str, "Exception in fileDownloadRequestHttpPost - " + e.getMessage());
            e.printStackTrace();
        }
        return responseStatusCode;
    }


    @SneakyThrows
    public final void writeImage(InputStream inputStream, File fileToDownload, long length, String messageId, FileDownloadProgressListener responseListener) {
        long progress = 0;
        Log.e("FileDownloadBI", "Write image data");
        // The nested finally blocks close the output first and then the input, and the input is
        // closed even when the file cannot be opened.
        try {
            FileOutputStream output = new FileOutputStream(fileToDownload);
            try {
                byte data[] = new byte[65535];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                    total += count;
                    // publishing the progress....
                    progress = length > 0 ? (total * 100 / length) : 0;
                    if (progress > 100) progress = 100;

                    responseListener.onDownloadProgress(messageId, progress + "%");
                }
            } finally {
                output.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Removes every <...> tag, splits on commas, then splits each part on '=' and keeps its
     * right-hand side, so the values keep the order of the parts. Example:
     * "<r>status=200,msg=ok</r>" gives ["200", "ok"]. Returns null as soon as a part has no '=' or
     * more than one; "a=" also counts, because split drops the trailing empty string. Values are
     * not trimmed, so "status= 200" yields " 200".
     */
    public final String[] parseResponse(String responseText) {
        String str = "FileDownloadBI";
        Log.e(str, "Trying to parse server response");
        String[] resp = responseText.replaceAll("\\<[^>]*>", "").split(",");
        for (int i = 0; i < resp.length; i++)
            Log.e(str, resp[i]);
        String[] values = new String[resp.length];
        for (int i = 0; i < resp.length; i++) {
            String[] splitResponse = resp[i].split("=");
            for (int j = 0; j < splitResponse.length; j++)
                Log.i(str, splitResponse[j]);

            if (splitResponse.length != 2) {
                return null;
            }

            Log.i(str, resp[i].trim());
            values[i] = splitResponse[1];
            Log.i(str, values[i] + " " + splitResponse[1]);
        }
        return values;
    }
}
