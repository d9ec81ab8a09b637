package app.client.dialer.transfer;

import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Chat attachments to and from the file server's /UploadDownloadFile.do through the file API: an
 * upload ends with the name the server gave the file, which the file message then carries, with
 * the message id as the message's extra data; a download fetches a file by that name.
 */
public class FileTransfer {
    public static final String PATH = "/UploadDownloadFile.do";

    public static void upload(final String number, final String groupId, final String filePath, final String caption,
                              final String messageId, final int e2eType, final IMInfo info,
                              final com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener listener,
                              final FileUploadProgressListener progressListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "upload");
        params.put("messageId", messageId);
        HashMap<String, File> files = new HashMap<>();
        files.put("file", new File(filePath));
        FileApi.Upload.upload(PATH, params, files, commonParams(), false, new FileUploadListener() {
            @Override
            public void onUploadFinished(String response) {
                String fileName = null;
                try {
                    JSONObject reply = new JSONObject(response);
                    if (reply.getInt("status") == 0) fileName = reply.getString("fileName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.OnUploadFinished(number, info, messageId, fileName != null, caption,
                        fileName == null ? filePath : fileName, e2eType, messageId, groupId);
            }

            @Override
            public void onUploadError(FileApiError error) {
                listener.OnUploadFinished(number, info, messageId, false, caption, filePath, e2eType, messageId, groupId);
            }

            @Override
            public void onUploadProgress(int percentage) {
                if (progressListener != null) progressListener.onUploadProgress(messageId, percentage + "%");
            }
        });
    }

    /** isGroup and attempt are kept for the caller's bookkeeping; the download is the same for all. */
    public static void download(String fileName, File destination, final String messageId, boolean isGroup,
                                final com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener listener,
                                final FileDownloadProgressListener progressListener, final boolean isThumbnail, int attempt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "download");
        params.put("fileName", fileName);
        FileApi.Download.download(PATH, destination, params, commonParams(), new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                listener.OnDownloadFinished(messageId, true, isThumbnail);
            }

            @Override
            public void onDownloadError(FileApiError error) {
                listener.OnDownloadFinished(messageId, false, isThumbnail);
            }

            @Override
            public void onDownloadProgress(int percentage) {
                if (progressListener != null) progressListener.onDownloadProgress(messageId, percentage + "%");
            }
        });
    }

    private static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("requesttype", "getNonce");
        return params;
    }
}
