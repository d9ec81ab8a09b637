package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.attachment.audio.AudioPlayer;
import app.attachment.audio.AudioViewHolder;
import app.chat.util.ChatUtils;
import app.ui.DialerActivity;

import com.elvalio.material.R;

/**
 * Plays an audio file (AUDIO_FILE_PATH) with a play button, a seek bar and its time.
 */
public class AudioPlayerActivity extends DialerActivity {
    public AudioViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_content_audio);
        String path = getIntent().getStringExtra("AUDIO_FILE_PATH");
        ImageView playButton = findViewById(R.id.ivAudioPlay);
        TextView timeView = findViewById(R.id.tvAudioTime);
        timeView.setText(ChatUtils.getAudioDuration(path));
        viewHolder = new AudioViewHolder(path, path, (SeekBar) findViewById(R.id.sbAudio), timeView, playButton);
        playButton.setOnClickListener(v -> {
            AudioPlayer player = AudioPlayer.getInstance();
            if (player.viewHolder == viewHolder && player.player.isPlaying()) {
                player.pause();
            } else if (player.viewHolder == viewHolder) {
                player.player.start();
                playButton.setImageResource(player.pauseIconRes);
                player.startProgressTimer();
            } else {
                player.stop();
                player.viewHolder = viewHolder;
                player.play();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (AudioPlayer.getInstance().viewHolder == viewHolder) {
            AudioPlayer.getInstance().stop();
        }
        super.onDestroy();
    }
}
