package app.chat.media;

import android.text.TextUtils;

import app.chat.ChatMessage;
import app.chat.storage.Message2;
import app.chat.util.ChatUtils;
import app.download.files.MediaFileManager;
import app.messaging.MessageSender;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the files of received messages ("sendFILE:{{{path}}}") into the received directory,
 * one download per message at a time. A message is marked 4137 while its file downloads.
 */
public class DownloadManager implements FileDownloadListener, FileDownloadProgressListener {
    public static DownloadManager instance;

    public final Set<String> inProgress = Collections.synchronizedSet(new HashSet<>());
    public String conversation;
    public boolean isGroup;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The chat whose messages handleMessage downloads.
     */
    public void setConversation(String target, boolean isGroup) {
        this.conversation = target;
        this.isGroup = isGroup;
    }

    /**
     * Downloads the file of a message of the conversation, found by its id.
     */
    public void handleMessage(String messageId) {
        queueDownload(messageId);
    }

    public void queueDownload(String messageId) {
        if (TextUtils.isEmpty(messageId)) return;
        ChatUtils.runInBackground(() -> {
            Message2 message = AppDatabase.getInstance().messageDao().getMessage(messageId);
            if (message != null) {
                download(ChatMessage.fromMessage(message));
            }
        });
    }

    public void queueDownload(ChatMessage message) {
        download(message);
    }

    public void onMediaOpened(ChatMessage message) {
        download(message);
    }

    /**
     * Starts the download unless the message holds no server file, its file is already here, or
     * it is downloading.
     */
    public void download(ChatMessage message) {
        if (message == null || message.fileUrl == null) return;
        if (!TextUtils.isEmpty(message.filePath) && new File(message.filePath).exists()) return;
        if (!inProgress.add(message.callerId)) return;

        String groupId = TextUtils.isEmpty(message.groupId) ? "" : message.groupId;
        String localPath = TextUtils.isEmpty(message.filePath) ? localFile(message.fileUrl).getAbsolutePath() : message.filePath;
        String callerId = message.callerId;
        // The transfer reads the server path from the content itself, up to ":::::".
        String content = message.content.contains(":::::") ? message.content : message.content.replace("}}}", ":::::}}}");
        ChatUtils.runInBackground(() -> {
            AppDatabase.getInstance().messageDao().updateStatus(callerId, 4137);
            MessageSender.getInstance().downloadFile(new String[]{message.number, groupId, localPath, callerId, content}, this, this);
        });
    }

    /**
     * Where the transfer puts the file of a server path: the received directory, lower-cased.
     */
    public static File localFile(String serverPath) {
        return new File(MediaFileManager.getReceivedDirectory(), serverPath.toLowerCase());
    }

    public void cancel(String messageId) {
        inProgress.remove(messageId);
    }

    @Override
    public void OnDownloadFinished(String messageId, boolean success, boolean isThumbnail) {
        inProgress.remove(messageId);
        ChatUtils.runInBackground(() -> AppDatabase.getInstance().messageDao().updateStatus(messageId, success ? 200 : 404));
    }

    @Override
    public void onDownloadProgress(String messageId, String progress) {
    }
}
