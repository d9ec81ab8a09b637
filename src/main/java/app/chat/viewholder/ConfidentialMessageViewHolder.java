/*
 * Binds a chat message row that can carry a confidential marker, adding to the shared binding in
 * BaseMessageHolder by showing or collapsing a spacer view.
 */
package app.chat.viewholder;

import android.view.View;
import android.widget.Space;

import app.chat.ChatMessage;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

public class ConfidentialMessageViewHolder extends BaseMessageHolder {

    public Space spaceView;

    public ConfidentialMessageViewHolder(View itemView) {
        super(itemView);
        spaceView = itemView.findViewById(R.id.confideSpace);
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        // Messages that are not confidential, and layouts without the spacer, leave it as it is;
        // deleted confidential messages collapse it.
        if (message.confidential && spaceView != null) {
            if (message.mimeType == MimeType.Deleted) {
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.VISIBLE);
            }
        }
    }
}
