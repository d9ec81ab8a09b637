package app.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.attachment.audio.AudioPlayer;
import app.chat.ChatMessage;
import app.chat.util.ChatUtils;

import com.elvalio.material.R;

import java.io.File;

/**
 * An audio message row: a play button, a seek bar and the length or the time played.
 */
public class ChatWindowAdapter extends BaseMessageHolder {
    public SeekBar seekBar;
    public TextView timeView;
    public ImageView playButton;

    public ChatWindowAdapter(@NonNull View itemView) {
        super(itemView);
        seekBar = itemView.findViewById(R.id.sbAudio);
        timeView = itemView.findViewById(R.id.tvAudioTime);
        playButton = itemView.findViewById(R.id.ivAudioPlay);
    }

    @Override
    public void bind(ChatMessage message) {
        super.bind(message);
        AudioPlayer player = AudioPlayer.getInstance();
        boolean playing = player.viewHolder != null && player.viewHolder.name.equals(message.id);
        if (!playing) {
            seekBar.setProgress(0);
            playButton.setImageResource(player.playIconRes);
            timeView.setText(message.filePath != null && new File(message.filePath).exists() ? ChatUtils.getAudioDuration(message.filePath) : "");
        }
        playButton.setOnClickListener(new FileDownloadClickListener(this, message));
    }

    /**
     * Stops what the player plays unless it is this row's file.
     */
    public void stopAudioPlayback() {
        AudioPlayer player = AudioPlayer.getInstance();
        if (player.viewHolder != null && player.viewHolder.playButton != playButton) {
            player.stop();
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public ImageView getPlayButton() {
        return playButton;
    }
}
