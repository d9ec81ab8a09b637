/*
 * Shows a chat message row with a download-anyway button, adding to the shared binding in
 * MessageViewHolder. Tapping the button requests storage permission. Once it is granted, the
 * handler broadcasts a datausageintent with load type LOAD_SINGLE_FORCED and this message's id as
 * caller_id.
 */
package app.chat.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.broadcast.BroadcastSender;
import app.chat.ChatMessage;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission.StoragePermission;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.material.R;

public class DownloadAnywayViewHolder extends MessageViewHolder {
    public Button downloadAnywayButton;

    public DownloadAnywayViewHolder(@NonNull View view) {
        super(view);
        downloadAnywayButton = view.findViewById(R.id.downloadAnywayBtn);
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        bindDownloadAnywayClick(message);
    }

    /**
     * The listener is replaced on every bind, so it captures the current message. The button's
     * context must be an Activity for the cast, and a rejected request does nothing.
     */
    public final void bindDownloadAnywayClick(ChatMessage message) {
        downloadAnywayButton.setOnClickListener(v -> {
            StoragePermission.getAccess(v.getContext()).requestPermission(((Activity) v.getContext()), new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent("com.elvalio.itelmobiledialer.datausageintent");
                    intent.putExtra("loading_type", DataUsageRestrictedFileLoadType.LOAD_SINGLE_FORCED);
                    intent.putExtra("caller_id", message.id);
                    BroadcastSender.send(intent);
                }

                @Override
                public void onPermissionRejected() {

                }
            });
        });
    }
}
