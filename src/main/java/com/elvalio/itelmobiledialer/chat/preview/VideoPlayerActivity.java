package com.elvalio.itelmobiledialer.chat.preview;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import app.ui.DialerActivity;

import com.elvalio.material.R;

/**
 * Plays a video file (FILE_PATH) with the platform's controls.
 */
public class VideoPlayerActivity extends DialerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView video = findViewById(R.id.videoView);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("FILE_PATH")));
        video.setOnCompletionListener(player -> finish());
        video.start();
    }
}
