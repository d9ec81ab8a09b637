/*
 * Binds a document chat message to its row. It shows the file's extension, a label and a tinted
 * icon taken from FileTypeResolver. For PDFs it also shows a page count and a thumbnail read from
 * the message's page-info JSON. Tapping the document or its thumbnail runs downloadDocument, which
 * acts only on incoming documents: it downloads and opens the file when storage permission is
 * held, and otherwise requests the permission first. The quick-forward button makes this message
 * the only selected one and opens the forward screen.
 */
package app.chat.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.broadcast.BroadcastSender;
import app.chat.ChatMessage;
import app.attachment.audio.FileTypeResolver;
import app.chat.media.DownloadManager;
import app.chat.selection.SelectionManager;
import app.chat.util.ChatUtils;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMessageHolder extends BaseMessageHolder {
    /**
     * Taken from the item view and later cast to Activity when requesting permission, so the row
     * must be inflated with an Activity context.
     */
    public Context context;
    public TextView tvFileDescription;
    public TextView tvGenericFileType;
    public ImageView ivGenericFileTypeBg;
    public View documentHolder;
    public ImageView messageQuickForward;

    public DocumentMessageHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivGenericFileTypeBg = itemView.findViewById(R.id.ivGenericFileTypeBg);
        tvGenericFileType = itemView.findViewById(R.id.tvGenericFileType);
        tvFileDescription = itemView.findViewById(R.id.tvFileDescription);
        documentHolder = itemView.findViewById(R.id.documentHolder);
        messageQuickForward = itemView.findViewById(R.id.messageQuickForward);
    }

    @Override
    public void bind(final ChatMessage message) {
        super.bind(message);
        // The resolver is built from the file name alone and supplies the extension text, label
        // and tint color used below.
        FileTypeResolver fileTypeResolver = new FileTypeResolver(message.fileName);

        tvGenericFileType.setText(fileTypeResolver.extension);
        tvFileDescription.setText(fileTypeResolver.label);
        ivGenericFileTypeBg.setColorFilter(fileTypeResolver.color, PorterDuff.Mode.SRC_IN);
        documentHolder.setOnClickListener(v -> downloadDocument(message));
        // Both the info text and the preview are hidden on every bind, so a reused row keeps no
        // page count or thumbnail from an earlier PDF; showPdfPreview shows them again when it has
        // data.
        itemView.findViewById(R.id.tvFileInfo).setVisibility(View.GONE);
        itemView.findViewById(R.id.ivFilePreview).setVisibility(View.GONE);
        // Exact, case-sensitive match: only an extension equal to "pdf" gets a preview.
        if (fileTypeResolver.extension.equals("pdf"))
            showPdfPreview(message);

        messageQuickForward.setOnClickListener(view -> {
            // Clearing first means the forward screen receives just this message, not anything
            // selected earlier.
            SelectionManager.clearSelection();
            SelectionManager.toggleSelection(message);
            MessageForwardActivity.start(itemView.getContext());
        });
    }

    /**
     * Sends the dialer broadcast with the flag set to true, then posts GrantedStoragePermission on
     * the chat event channel; it is called after the permission is granted from the request
     * dialog.
     */
    public void grantStoragePermissionAndRetry() {
        Intent intent = new Intent(
                "com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        BroadcastSender.send(intent);
        ChatUtils.postEvent(ChatWindowEvent.GrantedStoragePermission);
    }

    /**
     * Does nothing when pageInfoJson is null. The JSON must hold an int "page_count" and a string
     * "image" path. A missing key throws JSONException, which is logged; if only "image" is
     * missing, the page count stays visible without a thumbnail.
     */
    public final void showPdfPreview(final ChatMessage message) {
        if (message.pageInfoJson != null)
        {
            try {
                JSONObject pageInfo = new JSONObject(message.pageInfoJson);

                TextView textView = itemView.findViewById(R.id.tvFileInfo);
                textView.setVisibility(View.VISIBLE);
                int count = pageInfo.getInt("page_count");

                // Chooses the singular or plural string: a count of 1 uses pagecount, and a count
                // of 3 uses pagecounts, with the number filled into the format.
                if (count == 1) {
                    textView.setText(String.format(itemView.getContext().getString(R.string.pagecount), count));
                } else {
                    textView.setText(String.format(itemView.getContext().getString(R.string.pagecounts), count));
                }

                String bitmapUrl = pageInfo.getString("image");
                // The preview is shown only when the image path exists on disk; otherwise it stays
                // hidden.
                if (new File(bitmapUrl).exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(bitmapUrl);
                    ImageView filePreview = itemView.findViewById(R.id.ivFilePreview);
                    filePreview.setImageBitmap(myBitmap);
                    filePreview.setVisibility(View.VISIBLE);
                    // Tapping the thumbnail behaves the same as tapping the document row.
                    filePreview.setOnClickListener(view -> downloadDocument(message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void downloadDocument(final ChatMessage message) {
        // Outgoing files and any other mime type are ignored, so tapping them does nothing.
        if (message.mimeType == MimeType.Document && !ChatUtils.isOutgoingFile(message))
            if (DangerousPermission.StoragePermission.getAccess(context).hasPermission()) {
                // Download is requested first and the file is opened right after, in that order.
                DownloadManager.getInstance().download(message);
                ChatUtils.openFile(message);
            } else {
                DangerousPermission.StoragePermission.getAccess(context)
                        .requestPermission((Activity) context, new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // 4137: status of an attachment that is still being downloaded
                                if (message.status == 4137)
                                    Toast.makeText(context, ChatUtils.getString2(R.string.please_wait_attachment_is_downloading), Toast.LENGTH_SHORT).show();
                                else
                                    ChatUtils.openFile(message);

                                // After a grant, this path does not call the download manager
                                // directly. It opens the file or shows the toast, then sends the
                                // broadcast and event.
                                grantStoragePermissionAndRetry();
                            }

                            // A rejection is ignored and no message is shown.
                            @Override
                            public void onPermissionRejected() {
                            }
                        });
            }
    }
}
