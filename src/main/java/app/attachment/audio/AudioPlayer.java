/*
 * Plays one audio attachment at a time through a single MediaPlayer and keeps the current
 * AudioViewHolder's play button, seek bar and time label in step with it. Callers set viewHolder
 * before calling play() or pause(). play() loads viewHolder.path from the start and starts a timer
 * that reads the position every 100 ms. stop(), which also runs when a track completes, resets the
 * views and drops the holder. Seek bar values are in 100 ms steps, and seekListener turns them
 * back into milliseconds.
 */
package app.attachment.audio;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import app.chat.util.ChatUtils;

import app.chat.MessageFormatter;

import com.elvalio.material.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    /**
     * The holder whose views are being driven. stop() sets it to null, which also makes the
     * progress task skip its updates.
     */
    public AudioViewHolder viewHolder;
    public MediaPlayer player;
    public Timer progressTimer;

    public int playIconRes = 0;
    public int pauseIconRes = 0;
    /**
     * getInstance() creates this lazily; the constructor stays public, so other instances can
     * still exist.
     */
    public static AudioPlayer instance;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        playIconRes = R.drawable.ic_audio_play;
        pauseIconRes = R.drawable.ic_audio_pause;
    }


    /**
     * Does nothing unless the player is playing. It keeps the player's position, but play() always
     * resets and starts from zero. It needs a non-null viewHolder and progressTimer, which play()
     * sets up.
     */
    public void pause() {

        if (player != null && player.isPlaying()) {
            player.pause();
            viewHolder.playButton.setImageResource(playIconRes);
            progressTimer.cancel();
        }

    }

    public final void play() {

        try {
            // Reset puts the MediaPlayer back in its idle state, the only state in which
            // setDataSource is accepted, so replaying after an earlier track works.
            player.reset();

            player.setDataSource(viewHolder.path);
            player.prepare();
            player.start();
            viewHolder.playButton.setImageResource(pauseIconRes);
            viewHolder.seekBar.setProgress(0);
            viewHolder.seekBar.setOnSeekBarChangeListener(seekListener);
            // Converts the duration to 100 ms steps, e.g. 12,345 ms gives a max of 123.
            viewHolder.seekBar.setMax(player.getDuration() / 100);

            viewHolder.timeView.setText(ChatUtils.getAudioDuration(viewHolder.path));
            startProgressTimer();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void stop() {

        // A paused player is neither stopped nor reset here; only a playing one is.
        if (player.isPlaying()) {
            player.stop();
            player.reset();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (viewHolder != null) {

            if (viewHolder.playButton != null) {
                viewHolder.playButton.setImageResource(playIconRes);
            }

            if (viewHolder.seekBar != null) {
                viewHolder.seekBar.setProgress(0);
            }

            if (viewHolder.timeView != null) {
                viewHolder.timeView.setText(ChatUtils.getAudioDuration(viewHolder.path));
            }

            // Detaching the holder lets a timer tick that is still running return early.
            viewHolder = null;
        }
    }

    /*
     *
     * LISTENERS
     */

    public final void startProgressTimer() {
        // Cancelling the previous timer keeps a single task polling the player.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A local copy is taken because stop() may null the field while this task runs on
                // the timer thread.
                final AudioViewHolder holder = viewHolder;
                if (holder == null) {
                    return;
                }
                int ms = player.getCurrentPosition();

                // For example, a position of 4,250 ms sets progress 42. The label text is posted
                // to the view's thread instead of being set from the timer thread.
                holder.seekBar.setProgress(ms / 100);
                if (holder.timeView != null) {
                    holder.timeView.post(() -> {
                        holder.timeView.setText(MessageFormatter.durationFormat.format((long) ms));
                    });
                }
            }
        }, 0, 100);
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, multiplying by 100 to get back to milliseconds. While not
            // playing, the bar snaps back to 0.
            if (fromUser) {
                if (player.isPlaying()) {
                    player.seekTo(seekBar.getProgress() * 100);
                } else {
                    seekBar.setProgress(0);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

}
