/*
 * Handles a tap on a downloadable audio attachment in the chat window. With storage permission, it
 * stops current playback through the adapter and queues the message's download. It then plays,
 * pauses or resumes through the AudioPlayer singleton, using the adapter's seek bar, time view and
 * play button. Without permission, it opens the storage permission dialog and, on grant,
 * broadcasts the un-downloaded-file flag.
 */
package app.chat.viewholder;

import android.content.Intent;
import android.view.View;

import app.broadcast.BroadcastSender;
import app.chat.ChatMessage;
import app.attachment.audio.AudioPlayer;
import app.attachment.audio.AudioViewHolder;
import app.chat.media.DownloadManager;
import app.chat.util.ChatUtils;
import app.ui.AppContext;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission.StoragePermission;
import com.iftalab.runtimepermission.PermissionDialogActivity;

public class FileDownloadClickListener implements View.OnClickListener {
    public final ChatMessage message;
    public final ChatWindowAdapter chatWindow;

    public FileDownloadClickListener(ChatWindowAdapter chatWindow, ChatMessage message) {
        this.chatWindow = chatWindow;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (StoragePermission.getAccess(AppContext.getInstance().context)
                .hasPermission()) {
            chatWindow.stopAudioPlayback();

            // Outgoing files return here, after playback was stopped and before any download is
            // queued.
            if (ChatUtils.isOutgoingFile(message)) {
                return;
            }

            DownloadManager.getInstance().queueDownload(message);
            AudioViewHolder audio = new AudioViewHolder(
                    message.id,
                    message.filePath,
                    chatWindow.getSeekBar(),
                    chatWindow.getTimeView(),
                    chatWindow.getPlayButton());

            AudioPlayer player = AudioPlayer.getInstance();

            // The tapped attachment counts as the current one when the player's view holder has
            // the same name as the holder just built for this message.
            boolean same =
                    player.viewHolder != null &&
                            player.viewHolder.name.equals(
                                    audio.name);

            // Same attachment: a playing track pauses, while a paused one resumes in place,
            // restoring the pause icon and the progress timer.
            if (same) {
                if (player.player.isPlaying()) {
                    player.pause();
                } else if (player.viewHolder == null) {
                    player.play();
                } else if (player.player != null) {
                    player.player.start();
                    player.viewHolder.playButton.setImageResource(player.pauseIconRes);
                    player.startProgressTimer();
                }
            } else {
                // Different attachment: any current track is stopped before the new holder is
                // installed and played, so the singleton drives one attachment at a time.
                if (player.viewHolder != null) {
                    player.stop();
                }

                player.viewHolder = audio;
                player.play();
            }
        } else {
            PermissionDialogActivity.takePermission(chatWindow.getPlayButton().getContext(),
                    PermissionDialogActivity.PermissionType.Storage,
                    new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                            intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                            BroadcastSender.send(intent);
                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });
        }
    }
}
