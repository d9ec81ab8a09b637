/*
 * Turns chat actions into calls on one SIPProvider and runs file uploads and downloads through
 * FileTransfer, recording download and upload status in the message database. Most methods take a
 * MessageBag and do nothing if it is not valid. They use the app-wide e2e type unless the bag
 * carries its own. One-to-one methods also refuse to send when the normalized number equals the
 * user's own number. Group administration and file methods instead read positional String arrays.
 * The provider field and the synchronized pending list are the only shared state, and the provider
 * must be set before any send, edit or group method runs.
 */
package app.messaging;

import android.text.TextUtils;
import android.util.Log;

import app.chat.util.ChatUtils;
import app.cache.UserSession;
import app.download.files.MediaFileManager;
import app.client.dialer.transfer.FileTransfer;
import app.ui.AppUtil;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Apart from the two instance fields, each method works only from its arguments, so calls on
 * different messages do not depend on one another.
 */
public class MessageSender {

    // ---------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------

    public static MessageSender instance;
    /**
     * Nothing in this class assigns it; every send, edit, group and future-message method
     * dereferences it on a valid bag, so it must be set first or those calls throw
     * NullPointerException.
     */
    public SIPProvider sipProvider;

    /**
     * The synchronized wrapper makes single calls atomic, but the methods that check size and then
     * get by index still lock on the list itself, because another thread could change it between
     * those two calls.
     */
    public final List<CallRecord>  pendingMessages = Collections.synchronizedList(new ArrayList<CallRecord>());

    // ---------------------------------------------------------------
    // Singleton
    // ---------------------------------------------------------------

    public static MessageSender getInstance() {
        // Created on first call; later calls return the same object, so callers of getInstance
        // share its provider and pending list, while objects built with the public constructor do
        // not.
        if (instance == null) {
            instance = new MessageSender();
        }

        return instance;
    }

    /**
     * The TaggedLogger created here is not stored; a new sender starts with no provider and an
     * empty pending list.
     */
    public MessageSender() {
        new TaggedLogger("messageQuote");
    }

    // ---------------------------------------------------------------
    // Pending messages
    // ---------------------------------------------------------------

    public int indexOfById(String requestID) {
        // A null or empty id returns -1 at once, the same result as an id that is not found.
        if (TextUtils.isEmpty(requestID)) return -1;

        // The lock keeps the size bound and each get consistent, so a concurrent
        // removePendingByCaller, which clears and refills the list, cannot shift indexes during
        // the scan.
        synchronized (pendingMessages) {
            for (int i = 0; i < pendingMessages.size(); i++) {
                // Matching ignores case and skips entries with no requestId, and the first hit
                // wins: with "A1" at index 2 and "a1" at index 5, a search for "a1" returns 2.
                if (pendingMessages.get(i).requestId != null && pendingMessages.get(i).requestId.equalsIgnoreCase(requestID)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * The index is used as given, normally from indexOfById; -1, or an index past the end because
     * the list shrank after the lookup, throws IndexOutOfBoundsException.
     */
    public void setPendingValue(String temp, int indexOfById) {
        synchronized (pendingMessages) {
            pendingMessages.get(indexOfById).value = temp;
        }
    }

    // ---------------------------------------------------------------
    // Write operations
    // ---------------------------------------------------------------

    public void sendMessage(MessageBag messageBag) {

        // An invalid bag is dropped without any message to the user.
        if (messageBag.isValid()) {
            // The normalized number is used only for the self-check; the provider receives the raw
            // number from the bag.
            String callerID = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            // The same rule sets the e2e type in every MessageBag method here: start from the
            // app-wide support value and replace it when the bag has its own.
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            // A message to the user's own number never reaches the provider; a notice is shown
            // instead.
            if (!callerID.equals(UserSession.getMyNumber())) {
                // The false flag marks a one-to-one message; the group variants pass true at this
                // position.
                sipProvider.message(messageBag.getNumber(), messageBag.getContent(), false, e2eType, messageBag.getMetadata());
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group counterpart of sendMessage: it addresses the normalized group id, passes true for
     * group, and has no self-check.
     */
    public void sendOutgoingMessage(MessageBag messageBag) {
        if (messageBag.isValid()) {
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                // If reading the bag's e2e type throws, the stack trace is printed and the
                // app-wide default is kept.
                try {
                    e2eTypePara = messageBag.getE2eType();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sipProvider.message(
                    AppUtil.normalizeNumberForUser(messageBag.getGroupId()),
                    messageBag.getContent(),
                    true,
                    e2eTypePara,
                    messageBag.getMetadata()
            );
        }
    }

    /**
     * Edits a sent message after the same self-check as sendMessage; isGroup from the bag decides
     * the group flag, and the provider call runs as a background task, so this method can return
     * before the edit goes out.
     */
    public void editMessage(MessageBag messageBag) {

        if (messageBag.isValid()) {
            String callerID = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            if (!callerID.equals(UserSession.getMyNumber())) {

                // The lambda can capture only effectively final variables, and e2eType is
                // reassigned above, so its final value is copied here.
                final int e2eTypePara = e2eType;

                // The bag's getters are called inside the task when it runs, not at this point.
                ChatUtils.runInBackground(() -> sipProvider.editMessage(
                        callerID,
                        messageBag.getContent(),
                        messageBag.getMessageId(),
                        messageBag.getEditedText(),
                        messageBag.getEditData(),
                        messageBag.isGroup(),
                        e2eTypePara,
                        null,
                        messageBag.getMetadata()
                ));
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Edits a one-to-one message that quotes another, sending the quoted text, quoted message id
     * and quoted sender along with the edited text, all on the calling thread.
     */
    public void editQuotedMessage(MessageBag messageBag) {
        if (messageBag.isValid()) {
            String callerID = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            if (!callerID.equals(UserSession.getMyNumber())) {
                sipProvider.editMessageQuote(
                        callerID,
                        messageBag.getContent(),
                        messageBag.getMessageId(),
                        messageBag.getEditedText(),
                        messageBag.getEditData(),
                        false,
                        e2eType,
                        new ByteArray(messageBag.getQuotedText() + ""),
                        messageBag.getQuotedMessageId(),
                        messageBag.getQuotedSender(),
                        "",
                        null,
                        messageBag.getMetadata()
                );
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group form of editQuotedMessage: it addresses the normalized group id and passes true for
     * group, yet still refuses when that id equals the user's own number.
     */
    public void editQuotedMessageOther(MessageBag messageBag) {

        if (messageBag.isValid()) {
            String callerIDPara = AppUtil.normalizeNumberForUser(messageBag.getGroupId());
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eTypePara = messageBag.getE2eType();
            }

            if (!callerIDPara.equals(UserSession.getMyNumber())) {

                sipProvider.editMessageQuote(
                        callerIDPara,
                        messageBag.getContent(),
                        messageBag.getMessageId(),
                        messageBag.getEditedText(),
                        messageBag.getEditData(),
                        true,
                        e2eTypePara,
                        new ByteArray(messageBag.getQuotedText()),
                        messageBag.getQuotedMessageId(),
                        messageBag.getQuotedSender(),
                        "",
                        null,
                        messageBag.getMetadata()
                );
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Only reports a problem: when the first element is longer than one character and the file
     * named by the second element is missing, unreadable or empty, a sending-failed notice is
     * shown; nothing is returned or thrown.
     */
    public void validateFileAttachment(String[] adapterPara) {
        if (adapterPara != null && adapterPara[0] != null) {
            if (adapterPara[0].length() > 1) {
                // Reached only with a first element of two or more characters, and it needs at
                // least two elements, or it throws ArrayIndexOutOfBoundsException.
                File file = new File(adapterPara[1]);
                if (!file.exists() || !file.canRead() || file.length() <= 0) {
                    DebugLog.show(ChatUtils.getString2(R.string.sorry_file_sending_failed));
                }
            }
        }
    }

    /**
     * Group edit that passes the bag's group id to the provider unnormalized and skips the
     * self-check; it runs as a background task like editMessage.
     */
    public void editMessageForGroup(MessageBag messageBag) {
        if (messageBag.isValid()) {
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            final int e2eTypePara = e2eType;

            ChatUtils.runInBackground(() -> sipProvider.editMessage(
                    messageBag.getGroupId(),
                    messageBag.getContent(),
                    messageBag.getMessageId(),
                    messageBag.getEditedText(),
                    messageBag.getEditData(),
                    true,
                    e2eTypePara,
                    null,
                    messageBag.getMetadata()
            ));
        }
    }

    /**
     * Layout: group id, new name, then optionally the e2e type as decimal text; with fewer than
     * three elements the app-wide default is used.
     */
    public void changeGroupName(String[] adapterPara) {

        int e2eTypePara = AppUtil.getE2eSupport();

        if (adapterPara != null && adapterPara.length >= 3) {
            // A non-numeric third element throws NumberFormatException before anything is sent.
            e2eTypePara = Integer.parseInt(adapterPara[2]);
        }

        // Nothing is sent when the group id is null or empty; the fixed "1" goes to the provider
        // unchanged.
        if (adapterPara != null && adapterPara[0] != null && adapterPara[0].length() != 0) {
            sipProvider.changeGroupName(adapterPara[0], adapterPara[1], "1", e2eTypePara);
        }
    }

    /**
     * Same layout, e2e handling and group-id check as changeGroupName, with the second element
     * passed through as the members to add.
     */
    public void addGroupMembers(String[] adapterPara) {

        int e2eTypePara = AppUtil.getE2eSupport();

        if (adapterPara != null && adapterPara.length >= 3) {
            e2eTypePara = Integer.parseInt(adapterPara[2]);
        }

        if (adapterPara != null && adapterPara[0] != null && adapterPara[0].length() != 0) {
            sipProvider.addGroupMembers(adapterPara[0], adapterPara[1], "1", e2eTypePara);
        }
    }

    /**
     * Same layout, e2e handling and group-id check as changeGroupName, with the second element
     * passed through as the members to remove.
     */
    public void removeGroupMembers(String[] adapterPara) {

        int e2eTypePara = AppUtil.getE2eSupport();

        if (adapterPara != null && adapterPara.length >= 3) {
            e2eTypePara = Integer.parseInt(adapterPara[2]);
        }

        if (adapterPara != null && adapterPara[0] != null && adapterPara[0].length() != 0) {
            sipProvider.removeGroupMembers(adapterPara[0], adapterPara[1], "1", e2eTypePara);
        }
    }

    /**
     * Sends a new one-to-one reply carrying the quoted text, quoted message id and quoted sender,
     * after the usual self-check.
     */
    public void sendQuoteMessage(MessageBag messageBag) {
        if (messageBag.isValid()) {
            String callerID = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            if (!callerID.equals(UserSession.getMyNumber())) {
                sipProvider.messageQuote(
                        callerID,
                        messageBag.getContent(),
                        false,
                        e2eType,
                        new ByteArray(messageBag.getQuotedText()),
                        messageBag.getQuotedMessageId(),
                        messageBag.getQuotedSender(),
                        "",
                        messageBag.getMetadata()
                );
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group form of sendQuoteMessage addressed by the normalized group id; it has no self-check
     * and sends only when the quoted text is non-empty, and otherwise it shows a notice and sends
     * nothing.
     */
    public void sendQuotedReply(MessageBag messageBag) {
        if (messageBag.isValid()) {
            String callerIDPara = AppUtil.normalizeNumberForUser(messageBag.getGroupId());
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eTypePara = messageBag.getE2eType();
            }

            if (!TextUtils.isEmpty(messageBag.getQuotedText())) {
                sipProvider.messageQuote(
                        callerIDPara,
                        messageBag.getContent(),
                        true,
                        e2eTypePara,
                        new ByteArray(messageBag.getQuotedText()),
                        messageBag.getQuotedMessageId(),
                        messageBag.getQuotedSender(),
                        "",
                        messageBag.getMetadata()
                );
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    // ---------------------------------------------------------------
    // Pending cleanup
    // ---------------------------------------------------------------

    public void removePendingByCaller(String callerID) {
        // Rebuilds the list under one lock, keeping the order of every entry whose callerId
        // differs from callerID, ignoring case. Matching entries, null entries and entries with a
        // null callerId are all dropped. For example, ids "A", null and "C" with callerID "a"
        // leave only "C". A null callerID matches nothing, so only null entries and entries
        // without ids go.
        synchronized (pendingMessages) {
            List<CallRecord> temp = new ArrayList<>();

            for (int index = 0; index < pendingMessages.size(); index++) {
                Log.e("det", (pendingMessages.get(index) == null ? null : pendingMessages.get(index).callerId) + " : " + callerID);

                if (pendingMessages.get(index) != null &&
                        pendingMessages.get(index).callerId != null) {

                    if (!pendingMessages.get(index).callerId.equalsIgnoreCase(callerID)) {
                        temp.add(pendingMessages.get(index));
                    }
                }
            }

            // Clearing and refilling inside the same lock means other code that locks the list
            // never sees it empty partway through.
            pendingMessages.clear();
            pendingMessages.addAll(temp);
        }
    }

    // ---------------------------------------------------------------
    // File upload / download
    // ---------------------------------------------------------------

    public void uploadFile(MessageBag messageBag,
                           FileUploadListener fileUploadListener,
                           FileUploadProgressListener fileUploadProgressListener) {

        // Nulls in the bag become empty strings, so FileTransfer.upload is not given null for
        // number, group id, path, message id or caption.
        if (messageBag.isValid()) {

            String callerIDPara = messageBag.getNumber() == null ? "" : messageBag.getNumber();
            String groupIDPara = messageBag.getGroupId() == null ? "" : messageBag.getGroupId();
            String filepathPara = messageBag.getFilePath() == null ? "" : messageBag.getFilePath();
            String MSGIDPara = messageBag.getMessageId() == null ? "" : messageBag.getMessageId();
            String captionPara = messageBag.getCaption() == null ? "" : messageBag.getCaption();

            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eTypePara = messageBag.getE2eType();
            }

            // The int is turned to text and parsed back, which gives the same value.
            FileTransfer.upload(
                    callerIDPara,
                    groupIDPara,
                    filepathPara,
                    captionPara,
                    MSGIDPara,
                    Integer.parseInt(e2eTypePara + ""),
                    null,
                    fileUploadListener,
                    fileUploadProgressListener
            );
        }
        else {
            // An invalid bag only shows an error; no database status is written.
            DebugLog.showError(ChatUtils.getString2(R.string.error_file_path_not_resolved));
        }
    }

    /**
     * Layout: caller id, name (logged as the group id), file path, message id, then an optional
     * caption at index 4 and an optional e2e type as text at index 5.
     */
    public void uploadFileFromParts(String[] adapterPara,
                                    FileUploadListener fileUploadListener,
                                    FileUploadProgressListener fileUploadProgressListener) {

        String callerIDPara = null, name = null, filepathPara = null, MSGIDPara = null;
        String captionPara = "";
        String e2eType = AppUtil.getE2eSupport() + "";

        // An array with fewer than four elements goes to the error branch.
        if (adapterPara != null && adapterPara.length >= 4) {

            if (adapterPara[0] != null) callerIDPara = adapterPara[0];
            if (adapterPara[1] != null) name = adapterPara[1];
            if (adapterPara[2] != null) filepathPara = adapterPara[2];
            if (adapterPara[3] != null) MSGIDPara = adapterPara[3];

            if (adapterPara.length >= 5) {
                if (adapterPara[4] != null) captionPara = adapterPara[4];
            }

            if (adapterPara.length >= 6) {
                if (adapterPara[5] != null) e2eType = adapterPara[5];
            }

            UserSession.getMyNumber();
            UserSession.getMyName();

            // If any of the first four elements is null, nothing happens: no upload, no status
            // change and no notice.
            if (callerIDPara != null && name != null && filepathPara != null && MSGIDPara != null) {

                Log.i("SamHTTPFileMessage: ",
                        "caption: " + captionPara + "  filepath:" + filepathPara
                                + " callerID: " + MSGIDPara + " groupID: " + name
                );

                final String msgIdPara = MSGIDPara;

                // The stored status of the message becomes -1 in a background task started before
                // the transfer.
                ChatUtils.runInBackground(() ->
                        AppDatabase.getInstance().messageDao()
                                .updateStatus(msgIdPara, -1));

                // A non-numeric sixth element throws NumberFormatException here, after the -1
                // status task was already started.
                FileTransfer.upload(
                        callerIDPara,
                        name,
                        filepathPara,
                        captionPara,
                        MSGIDPara,
                        Integer.parseInt(e2eType + ""),
                        null,
                        fileUploadListener,
                        fileUploadProgressListener
                );
            }
        }
        else {
            // Shown when the array is null or shorter than four elements.
            DebugLog.showError(ChatUtils.getString2(R.string.error_file_path_not_resolved));

            final String msgIdPara = MSGIDPara;

            ChatUtils.runInBackground(() ->
                    AppDatabase.getInstance().messageDao().updateStatus(msgIdPara, 404));
        }
    }

    /**
     * Layout: caller id, name, local path optionally followed by ":::::" and a caption, message
     * id, then the remote URL; at least five elements are needed.
     */
    public void downloadFile(String[] adapterPara,
                             FileDownloadListener fileDownloadListener,
                             FileDownloadProgressListener fileDownloadProgressListener) {

        String callerIDPara = null, name = null, filepathPara = null, MSGIDPara = null, remoteUrlPara = null;
        String captionPara = "";

        if (adapterPara != null && adapterPara.length >= 5) {

            if (adapterPara[0] != null) callerIDPara = adapterPara[0];
            if (adapterPara[1] != null) name = adapterPara[1];
            if (adapterPara[2] != null) filepathPara = adapterPara[2];
            if (adapterPara[3] != null) MSGIDPara = adapterPara[3];
            if (adapterPara[4] != null) remoteUrlPara = adapterPara[4];

            UserSession.getMyNumber();
            UserSession.getMyName();

            // If any of the first four elements is null, the method ends with no download and no
            // status change; the remote URL may still be null.
            if (callerIDPara != null && name != null && filepathPara != null && MSGIDPara != null) {

                // the local path may carry the caption after a ":::::" separator
                if (filepathPara.contains(":::::")) {
                    // The -1 limit keeps trailing empty parts, so "a.jpg:::::" gives ["a.jpg", ""]
                    // and index 1 always exists; "a:::::b:::::c" keeps "a" as the path and "b" as
                    // the caption.
                    String[] splitExtraPath = filepathPara.split(":::::", -1);
                    captionPara = splitExtraPath[1];
                    filepathPara = splitExtraPath[0];
                }

                final String msgIdPara = MSGIDPara;

                // The stored file name comes from the remote URL, not the local path, and the file
                // is written under its lowercased form in the received directory.
                String parsedUploadedFilename = DialerUtils.parseUploadedFilePath(remoteUrlPara);

                File destinationFile = new File(
                        MediaFileManager.getReceivedDirectory(),
                        parsedUploadedFilename.toLowerCase()
                );

                // A name that resolves outside the received directory, such as one containing
                // "../", gives status 404 and an error, and no download starts.
                if (!isWithinDirectory(new File(String.valueOf(MediaFileManager.getReceivedDirectory())), destinationFile)) {
                    DebugLog.showError(ChatUtils.getString2(R.string.error_file_path_not_resolved));

                    ChatUtils.runInBackground(() ->
                            AppDatabase.getInstance().messageDao()
                                    .updateStatus(msgIdPara, 404));
                    return;
                }

                // Status 2 is written in a background task before the transfer starts.
                ChatUtils.runInBackground(() ->
                        AppDatabase.getInstance().messageDao()
                                .updateStatus(msgIdPara, 2));

                // The fourth argument is true whenever name is non-empty; the leading false does
                // not change the result.
                FileTransfer.download(
                        parsedUploadedFilename,
                        destinationFile,
                        MSGIDPara,
                        false || !TextUtils.isEmpty(name),
                        fileDownloadListener,
                        fileDownloadProgressListener,
                        false,
                        1
                );

                ChatUtils.runInBackground(() ->
                        AppDatabase.getInstance().messageDao()
                                .updateStatus(msgIdPara, 2));

                Log.w("SamHTTPFileMessage: ",
                        "caption: " + captionPara + " Local filepath:" + filepathPara
                                + "  Server filepath:" + parsedUploadedFilename
                                + " callerID: " + MSGIDPara + " groupID: " + name
                );
            }
        }
        else {
            DebugLog.showError(ChatUtils.getString2(R.string.error_file_path_not_resolved));

            final String msgIdPara = MSGIDPara;

            ChatUtils.runInBackground(() ->
                    AppDatabase.getInstance().messageDao()
                            .updateStatus(msgIdPara, 404));
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments, and requires the target to
     * start with the base plus a separator. For base /data/recv, /data/recv/a.jpg passes, while
     * /data/recvx/a.jpg fails because of the added separator, and so does the base itself. An
     * IOException while resolving either path counts as outside.
     */
    private static boolean isWithinDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------
    // Future messages
    // ---------------------------------------------------------------

    public void sendFutureMessage(MessageBag messageBag) {
        // Schedules a one-to-one message for the bag's scheduled time after the self-check; the
        // raw number, not the normalized one, is sent.
        if (messageBag.isValid()) {
            String callerIDPara = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eTypePara = messageBag.getE2eType();
            }

            if (!callerIDPara.equals(UserSession.getMyNumber())) {
                short expired = 0;

                // The provider takes the expired state as a short: 1 when the bag is expired,
                // otherwise 0.
                if (messageBag.isExpired()) expired = 1;

                sipProvider.futureMessage(
                        messageBag.getNumber(),
                        messageBag.getContent(),
                        messageBag.getScheduledTime(),
                        false,
                        expired,
                        messageBag.getMetadata(),
                        e2eTypePara
                );
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group form of sendFutureMessage: it uses the normalized group id and true for group, has no
     * self-check, and keeps the default e2e type if reading the bag's value throws.
     */
    public void sendFutureMessageOther(MessageBag messageBag) {
        if (messageBag.isValid()) {
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                try {
                    e2eTypePara = messageBag.getE2eType();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            short expired = 0;
            if (messageBag.isExpired()) expired = 1;

            sipProvider.futureMessage(
                    AppUtil.normalizeNumberForUser(messageBag.getGroupId()),
                    messageBag.getContent(),
                    messageBag.getScheduledTime(),
                    true,
                    expired,
                    messageBag.getMetadata(),
                    e2eTypePara
            );
        }
    }

    /**
     * Edits a scheduled message after the self-check; the expired flag and every bag getter are
     * evaluated inside the background task, and isGroup from the bag sets the group flag.
     */
    public void editFutureMessage(MessageBag messageBag) {

        if (messageBag.isValid()) {
            String callerIDPara = AppUtil.normalizeNumberForUser(messageBag.getNumber());
            int e2eTypePara = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eTypePara = messageBag.getE2eType();
            }

            if (!callerIDPara.equals(UserSession.getMyNumber())) {

                // Copied to a final local because the lambda can only capture effectively final
                // variables.
                final int e2eEditFuturePara = e2eTypePara;

                ChatUtils.runInBackground(() -> {
                    short expired = 0;
                    if (messageBag.isExpired()) expired = 1;

                    sipProvider.editFutureMessage(
                            callerIDPara,
                            messageBag.getContent(),
                            messageBag.getMessageId(),
                            messageBag.getScheduledTime(),
                            messageBag.getEditedText(),
                            messageBag.getEditData(),
                            messageBag.isGroup(),
                            expired,
                            messageBag.getMetadata(),
                            e2eEditFuturePara,
                            null
                    );
                });
            }
            else {
                DebugLog.show(ChatUtils.getString2(R.string.you_shall_not_be_able_send_message_to_yourself));
            }
        }
    }

    /**
     * Group edit of a scheduled message with no self-check and an unnormalized group id; unlike
     * editFutureMessage, the expired flag is worked out on the calling thread and copied, along
     * with the e2e type, into final locals for the lambda.
     */
    public void editFutureMessageForGroup(MessageBag messageBag) {

        if (messageBag.isValid()) {
            int e2eType = AppUtil.getE2eSupport();

            if (messageBag.hasE2eType()) {
                e2eType = messageBag.getE2eType();
            }

            short expired = 0;
            if (messageBag.isExpired()) expired = 1;

            final short expiredPara = expired;
            final int e2eTypePara = e2eType;

            ChatUtils.runInBackground(() -> sipProvider.editFutureMessage(
                    messageBag.getGroupId(),
                    messageBag.getContent(),
                    messageBag.getMessageId(),
                    messageBag.getScheduledTime(),
                    messageBag.getEditedText(),
                    messageBag.getEditData(),
                    true,
                    expiredPara,
                    messageBag.getMetadata(),
                    e2eTypePara,
                    null
            ));
        }
    }
}
