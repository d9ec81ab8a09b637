/*
 * Bundles an audio file's name and path with the seek bar, time label and play button that
 * AudioPlayer updates for that file.
 */
package app.attachment.audio;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class AudioViewHolder {
    public String name;
    public String path;
    public SeekBar seekBar;
    public TextView timeView;
    public ImageView playButton;

    public AudioViewHolder(String name, String path, SeekBar seekBar, TextView timeView, ImageView playButton) {
        this.name = name;
        this.path = path;
        this.seekBar = seekBar;
        this.timeView = timeView;
        this.playButton = playButton;
    }
}
