/*
 * Adds a play button to the media holder, shown for messages whose mime type is Video and hidden
 * for any other type, and logs the delivery status on each bind.
 */
package app.chat.viewholder;

import android.view.View;
import android.widget.ImageView;

import app.chat.ChatMessage;
import app.ui.LogUtil;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

public class VideoMessageHolder extends MediaMessageHolder {
    public ImageView ivPlayButton;

    public VideoMessageHolder(View itemView) {
        super(itemView);
        ivPlayButton = itemView.findViewById(R.id.ivPlayButton);
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        // Logs the numeric status under the "Message_delivery_status" tag.
        LogUtil.log("Message_delivery_status",message.status+"");

        // Both branches set visibility, so a reused holder never keeps a button from an earlier
        // video.
        if (message.mimeType == MimeType.Video) {
            ivPlayButton.setVisibility(View.VISIBLE);
        } else {
            ivPlayButton.setVisibility(View.GONE);
        }
    }
}
