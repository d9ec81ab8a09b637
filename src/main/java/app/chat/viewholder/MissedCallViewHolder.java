/*
 * Binds a missed-call row in the chat: an optional day header, the call time, and a description
 * plus tap action chosen from the call type parsed from message.callInfo. Each tap action posts a
 * MakeCallWithCheckingPermission event with its own value, through one of three listener classes.
 */
package app.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessage;
import app.chat.MessageFormatter;
import app.chat.media.MediaTextParser;
import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.CallType;
import com.elvalio.material.R;

public class MissedCallViewHolder extends RecyclerView.ViewHolder {
    public TextView dayView, timeView, descriptionView;
    public View contentHolderView;

    public MissedCallViewHolder(View itemView) {
        super(itemView);

        dayView = itemView.findViewById(R.id.tvDay);
        timeView = itemView.findViewById(R.id.tvTime);
        descriptionView = itemView.findViewById(R.id.tvCallDescription);
        contentHolderView = itemView.findViewById(R.id.callViewContentHolder);
    }

    public void bind(ChatMessage message) {
        // The day header is shown only when showDayHeader is set; otherwise it is collapsed, so a
        // reused row does not keep an earlier date.
        if (message.showDayHeader) {
            dayView.setVisibility(View.VISIBLE);
            dayView.setText(MessageFormatter.formatDay(message.timestamp));
        } else {
            dayView.setVisibility(View.GONE);
        }

        timeView.setText(MessageFormatter.formatTime(message.timestamp));

        CallType callType = MediaTextParser.getCallType(message.callInfo);
        MediaTextParser.processCall(message.callInfo);

        // A null call type gets the generic missed-call text; audio and video calls append
        // ChatUtils.currentSessionId after their localized prefix.
        if (callType == null) {
            descriptionView.setText(ChatUtils.getString2(R.string.missed_call));
            contentHolderView.setOnClickListener(new MissedCallClickListener(this));
        } else if (callType == CallType.AUDIO) {
            descriptionView.setText(ChatUtils.getString2(R.string.missed_audio_call_from) + " " + ChatUtils.currentSessionId);
            contentHolderView.setOnClickListener(new MissedAudioCallClickListener(this));
        } else if (callType == CallType.VIDEO) {
            descriptionView.setText(ChatUtils.getString2(R.string.missed_video_call_from) + " " + ChatUtils.currentSessionId);
            contentHolderView.setOnClickListener(new MissedVideoCallClickListener(this));
        }
    }
}
