/*
 * Holds static state shared by the video code and sends in-process local broadcasts. The
 * broadcasts, identified only by action name, ask other video components to close the video screen
 * or to open an FFMPEG or MediaCodec decoder.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;

public class VideoBroadcasts {

    public static void sendKillVideoBroadcast(Context context, String comingFrom) {
        Intent dialerIntent = StringUtils.createIntent("kill_video_activity", "video_crashed", comingFrom);
        LocalBroadcastManager.getInstance(context).sendBroadcast(dialerIntent);
    }

    public static int displayRotation = 0;
    /**
     * H264Encoder compares this with the Camera.CameraInfo facing constants, where 1 is the front
     * camera, to choose the rotation applied before encoding.
     */
    public static int cameraFacing = 1;
    public static int mode = 1;

    public static boolean decodeEnabled = false;
    public static long lastSentTime = 0;
    /**
     * Volatile, so a write on one thread is seen by code running on other threads.
     */
    public static volatile boolean stopRequested = false;

    public static void sendOpenFfmpegDecoder(Context context, String comingFrom) {
        Log.e("VideoParameters", "sendBroadcastToOpenFFMPEGDecoder: called from : " + comingFrom);
        Intent dialerIntent = new Intent("open_ffmpeg_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(dialerIntent);
    }

    public static void sendOpenMediaCodecDecoder(Context context, String comingFrom) {
        Log.e("VideoParameters", "sendBroadcastToOpenMediaCodecDecoder: called from : " + comingFrom);
        Intent dialerIntent = new Intent("open_media_codec_decoder");
        LocalBroadcastManager.getInstance(context).sendBroadcast(dialerIntent);
    }
}
