/*
 * Keeps one process-wide set of chat messages chosen by the user and runs actions on it: copy to
 * the clipboard, delete locally or for everyone, share, and send as SMS. It also offers yes/no
 * checks that callers can use to decide which actions fit the current selection. All state lives
 * in static fields, so every caller shares one selection. A SelectionListener must be registered
 * before toggleSelection or clearSelection runs, because both notify it without a null check. Most
 * actions end by calling clearSelection, which empties the list and notifies again, but forwardTo
 * works on a list passed in and leaves the selection untouched.
 */
package app.chat.selection;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.chat.ChatMessage;
import app.chat.data.MessageRepository;
import app.util.callback.SelectionListener;
import app.chat.media.DownloadManager;
import app.chat.media.MediaTextParser;
import app.chat.storage.GroupTable;
import app.chat.util.ChatUtils;
import app.broadcast.BroadcastSender;
import app.database.MainThreadPoster;
import app.ui.AppContext;
import app.vcard.MessageSender;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

    public static boolean selectionActive = false;
    /**
     * Membership is tested with contains and remove, so toggling relies on ChatMessage equality to
     * recognise the same message a second time.
     */
    public static ArrayList<ChatMessage> selected = new ArrayList<>();
    /**
     * While true, toggleSelection ignores taps, but clearSelection and the actions below still
     * change the list.
     */
    public static boolean frozen=false;
    public static SelectionListener listener;
    public static boolean suspended=false;

    public static void toggleSelection(ChatMessage chatMessage) {
        if(frozen) return;
        if (selected.contains(chatMessage)) {
            selected.remove(chatMessage);
        } else {
            selected.add(chatMessage);
        }
        // Derived from the list size after each change, so removing the last message turns
        // selection mode off.
        selectionActive=selected.size()>0;
        listener.onSelectionChanged();
    }

    public static int size(){
        return selected.size();
    }

    public static void setListener(SelectionListener l) {
        listener = l;
    }

    public static void clearSelection() {
        selected.clear();
        selectionActive = false;
        listener.onSelectionChanged();
    }

    public static void copySelected(Activity context){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder ddd= new StringBuilder();
        for(ChatMessage c:selected){
            // Stops at the first message that is neither Text nor Link. Text gathered from earlier
            // messages is still copied below, and later messages are dropped.
            if(c.type != MimeType.Text && c.type != MimeType.Link){
                DebugLog.show(ChatUtils.getString2(R.string.cannotBeCopied));
                break;
            }
            String tttt = c.text;
            if(tttt.startsWith("_SMS_INFO_{{")){
                // keep only the message body that follows the SMS info header
                tttt = tttt.substring(tttt.indexOf("}:::{"));
                // For "_SMS_INFO_{{meta}:::{hello}}" the substring is "}:::{hello}}" and the
                // replacements leave "hello". Any "}}" inside the body is removed too. Text with
                // the prefix but no "}:::{" makes indexOf return -1, and substring then throws.
                tttt= tttt.replace("}:::{","").replace("}}","");
                ddd.append(tttt);
            }else{
                ddd.append(c.text);
            }
            ddd.append("\n");
        }
        // Because of the trim, a selection of only blank texts reports nothing to copy. The
        // selection is cleared only after a successful copy.
        if(ddd.toString().trim().length()>0){
            ClipData clipData = ClipData.newPlainText("ChatWindowClipData", ddd.toString());
            if (clipboardManager != null&&clipData!=null) {
                clipboardManager.setPrimaryClip(clipData);
                DebugLog.show(ChatUtils.getString2(R.string.text_copied_to_clipboard));
                clearSelection();
            }
        }else{
            DebugLog.show(ChatUtils.getString2(R.string.nothingToCopy));
        }
    }

    public static void deleteForMe(Activity context){
        AlertDialog.Builder adb = ChatUtils.createDefaultDialogBuilder(context);
        adb.setTitle(ChatUtils.getString2(R.string.delete_message));
        adb.setMessage(ChatUtils.getString2(R.string.aryYouSureToDeleteSelectedMessages));
        adb.setPositiveButton(ChatUtils.getString2(R.string.yes_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ids are copied out first because clearSelection below empties the shared list
                // before the background task runs.
                ArrayList<String> ar=new ArrayList<>(selected.size());
                for(ChatMessage cm:selected){
                    ar.add(cm.id);
                    // Starred messages also have any pending download for the same id cancelled.
                    if(cm.starred){
                        DownloadManager.getInstance().cancel(cm.id);
                    }
                }
                // The database delete runs off the main thread and the toast is posted back to it.
                // The selection is cleared at once, without waiting for the delete.
                ChatUtils.runInBackground(()->{
                   AppDatabase.getInstance().messageDao().deleteByIds(ar);
                    MainThreadPoster.getInstance().post(()->{
                        DebugLog.show(ChatUtils.getString2(R.string.deleted));
                    });
                });
                clearSelection();
                dialog.dismiss();
            }
        });
        adb.setNegativeButton(ChatUtils.getString2(R.string.no_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still drops the selection.
                clearSelection();
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    public static void deleteForEveryone(Activity context){
        AlertDialog.Builder adb = ChatUtils.createDefaultDialogBuilder(context);
        adb.setTitle(ChatUtils.getString2(R.string.delete_message));
        adb.setMessage(ChatUtils.getString2(R.string.aryYouSureToDeleteSelectedMessagesForAll));
        adb.setPositiveButton(ChatUtils.getString2(R.string.yes_button), (dialog, which) -> {
            ArrayList<String> ar=new ArrayList<>();
            ArrayList<String> ar1=new ArrayList<>();
            for(ChatMessage cm:selected){
                // Each message is marked with state -1 and handed to MessageSender before the
                // local removal below.
                cm.state=-1;
                MessageSender.getInstance().send(cm);
            }
            for(ChatMessage cm:selected){
                // Messages already of type Deleted are removed straight from the message table,
                // and the rest go through MessageRepository.MessageDeleter.
                if(cm.type==MimeType.Deleted){
                    ar1.add(cm.id);
                }else{
                    ar.add(cm.id);
                }
            }
            ChatUtils.runInBackground(()->{
                MessageRepository.MessageDeleter.deleteByIds(ar);
                AppDatabase.getInstance().messageDao().deleteByIds(ar1);
                MainThreadPoster.getInstance().post(()->{
                    DebugLog.show(ChatUtils.getString2(R.string.deleted));
                    // Unlike deleteForMe, the selection is cleared only after both deletes have
                    // run, back on the main thread.
                    clearSelection();
                });
            });
            dialog.dismiss();
        });
        adb.setNegativeButton(ChatUtils.getString2(R.string.no_button), (dialog, which) -> {
            clearSelection();
            dialog.dismiss();
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Either button opens a second yes/no dialog from deleteForEveryone or deleteForMe, so this
     * dialog alone deletes nothing.
     */
    public static void confirmDelete(Activity context){
        AlertDialog.Builder adb = ChatUtils.createDefaultDialogBuilder(context);
        adb.setTitle(ChatUtils.getString2(R.string.delete_message));
        adb.setPositiveButton(ChatUtils.getString2(R.string.delete_for_everyone), (dialog, which) -> {
            deleteForEveryone(context);
        });
        adb.setNegativeButton(ChatUtils.getString2(R.string.delete_for_myself), (dialog, which) -> {
            deleteForMe(context);
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * An empty selection returns true.
     */
    public static boolean noneDeleted() {
        for(ChatMessage c:selected){
            if(c.type==MimeType.Deleted) return false;
        }
        return true;
    }

    /**
     * Anything other than Text or Link counts as an attachment, and an empty selection yields
     * false.
     */
    public static boolean hasAttachments(){
        boolean t=false;
        for(ChatMessage c:selected){
            if(c.type!=MimeType.Text&&c.type!=MimeType.Link) {
                t=true;
                break;
            }
        }
        return t;
    }

    /**
     * Logical AND over every flag, so an empty selection counts as all flagged.
     */
    public static boolean allFlagged() {
        boolean flagged=true;
        for(ChatMessage c:selected){
            flagged = flagged && c.flagged;
        }
        return flagged;
    }

    public static void share(Activity context){
        StringBuilder stringBuilder=new StringBuilder();
        ArrayList<Uri> uris=new ArrayList<>();
        Uri shareImageUri=null;
        for(ChatMessage c:selected){
            // Text and Link add to the shared text. Every other type is handled as a file,
            // so c.filePath must be non-null for those types.
            if(c.type==MimeType.Text||c.type==MimeType.Link){
                stringBuilder.append(c.text);
                stringBuilder.append("\n");
            }else{
                File f=new File(c.filePath);
                // Files missing from disk are skipped without notice.
                if(f.exists()){
                    // Above API level M the file is exposed through a FileProvider whose authority
                    // is the package name plus ".provider". Older levels share a plain file URI.
                    if(Build.VERSION.SDK_INT >Build.VERSION_CODES.M) {

                        String proonam = AppContext.getInstance().context.getPackageName() + ".provider";
                        shareImageUri = FileProvider.getUriForFile(AppContext.getInstance().context, proonam, f);
                        uris.add(shareImageUri);
                    }
                    else{
                        uris.add(Uri.fromFile(f));
                    }

                }
            }
        }
        Intent shareIntent = new Intent();

        // One or more files switch the intent to ACTION_SEND_MULTIPLE with a wildcard type;
        // otherwise only text is sent. The joined text is attached in both cases.
        if(uris.size()>0){
            shareIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            shareIntent.setType("*/*");
        }else{
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT,stringBuilder.toString());

        // On newer levels the intent is started directly with read permission on the content URIs.
        // Here shareImageUri holds the last file URI, or null when there were none. Older levels
        // go through a chooser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            shareIntent.putExtra(MediaStore.EXTRA_OUTPUT,  shareImageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);

        } else {
            context.startActivity(Intent.createChooser(shareIntent, ChatUtils.getString2(R.string.share_via)));
        }
        clearSelection();
    }

    /**
     * Forwards the given list to num, which is looked up in the group table as a group id when
     * isGroup is true. lock is passed on to setSecure.
     */
    public static void forwardTo(List<ChatMessage> messages, String num,boolean isGroup, boolean lock) {
        for(ChatMessage c:messages){
            if(c.type ==MimeType.Image){
                // An image with caption text is sent as an image plus its caption through
                // MessageSender. Without a caption it goes through ChatUtils.sendFile like the
                // other file types.
                String text= MediaTextParser.extractText(c.text);
                if(!TextUtils.isEmpty(text)){
                    String fp = c.filePath;
                    // The current subscription is saved and restored after sending, so the
                    // temporary recipient set here does not stay on the shared MessageSender.
                    MessageSender.BusSubscription previousSubscription= MessageSender.getInstance().getCurrentSubscription();
                    GroupTable group=null;
                    if(isGroup){
                        group =AppDatabase.getInstance().groupDao().getGroup(num);
                    }

                    MessageSender.getInstance().createSubscription()
                            .setSecure(lock)
                            .setGroup(isGroup)
                            .setForwarded(false)
                            .setRecipient(num)
                            .setGroupInfo(group)
                            .publish();
                    MessageSender.getInstance().sendImage(fp,text);
                    MessageSender.getInstance().restore(previousSubscription);
                }else{
                    ChatUtils.sendFile(c.filePath, num, isGroup, lock);
                }
            }else if(c.type ==MimeType.Video||c.type ==MimeType.Audio){
                ChatUtils.sendFile(c.filePath, num, isGroup, lock);
            }else if(c.type ==MimeType.Document||c.type ==MimeType.Contact){
                ChatUtils.sendFile(c.filePath, num, isGroup, lock);
            }else {
                String text = c.text;
                // Texts over 10000 characters are skipped with a notice, and the loop continues
                // with the next message.
                if (text.length() > 10000) {
                    DebugLog.show(ChatUtils.getString2(R.string.text_length_is_too_big));
                } else {
                    MessageSender.BusSubscription previousSubscription= MessageSender.getInstance().getCurrentSubscription();
                    GroupTable group=null;
                    if(isGroup){
                        group =AppDatabase.getInstance().groupDao().getGroup(num);
                    }

                    MessageSender.getInstance().createSubscription()
                            .setSecure(lock)
                            .setGroup(isGroup)
                            .setForwarded(false)
                            .setRecipient(num)
                            .setGroupInfo(group)
                            .publish();
                    MessageSender.getInstance().sendText(text);
                    MessageSender.getInstance().restore(previousSubscription);
                }
            }
        }
    }

    public static void sendAsSms(String number, boolean isGroup) {
        // Only Text messages are sent, and each one becomes its own broadcast intent.
        for(ChatMessage c:selected){
            if(c.type==MimeType.Text){
                String text=c.text;
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                if(isGroup){
                    intent.putExtra("sendsmsfromgroup", true);
                    // The limit counts UTF-8 bytes, not characters: 400 characters of three bytes
                    // each make 1200 bytes and are rejected.
                    if(text.getBytes(StandardCharsets.UTF_8).length<= 1000) {
                        intent.putExtra("compose", text);
                        if (!isGroup) {
                            intent.putExtra("to1", new String[]{number});
                        }
                        BroadcastSender.send(intent);
                    }else{
                        DebugLog.show(ChatUtils.getString2(R.string.text_length_is_too_big));
                    }
                }else {
                    // For a single chat the recipient is ChatUtils.currentNumber, not the number
                    // argument.
                    intent.putExtra("sendsms", true);
                    if (text.getBytes(StandardCharsets.UTF_8).length <= 1000) {
                        intent.putExtra("compose", text);
                        if (!isGroup) {
                            intent.putExtra("to1", new String[]{ChatUtils.currentNumber});
                        }
                        BroadcastSender.send(intent);
                    } else {
                        DebugLog.show(ChatUtils.getString2(R.string.text_length_is_too_big));
                    }
                }
            }
        }
        clearSelection();
    }

    public static boolean hasNonTextMessages() {
        for(ChatMessage c:selected){
            // Unlike hasAttachments, this check counts Link messages as non-text.
            if(c.type!=MimeType.Text){
                return true;
            }
        }
        return false;
    }

    public static boolean hasSmsInfo() {
        for(ChatMessage c:selected){
            // Uses the same prefix that copySelected strips.
            if(c.text.startsWith("_SMS_INFO_{{")){
                return true;
            }
        }
        return false;
    }
    public static boolean hasStarred() {
        for(ChatMessage c:selected){
            if(c.starred){
                return true;
            }
        }
        return false;
    }
    public static boolean hasReminder() {
        for(ChatMessage c:selected){
            // Any positive reminderTime counts as a set reminder.
            if(c.reminderTime>0){
                return true;
            }
        }
        return false;
    }
}
