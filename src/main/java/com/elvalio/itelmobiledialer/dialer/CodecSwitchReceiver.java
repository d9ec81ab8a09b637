/*
 * Broadcast receiver that switches a video call's decoder or encoder in response to named action
 * strings. For the two decoder actions it opens the activity's codec manager under a tag and stops
 * and releases the current player, then after one second posts a runnable on the activity's main
 * handler to resume playback. kill_video_activity stops video directly. The encoder action
 * restarts the encoder, stores ffmpeg as the H.264 codec choice, and schedules a restart runnable
 * one second later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.cache.Preferences;

public class CodecSwitchReceiver extends BroadcastReceiver {

    public final CallFrameGUIActivity activity;

    public CodecSwitchReceiver(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {

        // Actions are matched as exact strings. An intent with no action throws
        // NullPointerException at this first comparison, outside the try blocks.
        if (intent.getAction().equals("open_media_codec_decoder")) {

            try {

                // The player is stopped and released only when both the codec manager and the
                // player exist. The delayed start below is posted either way.
                if (CallFrameGUIActivity.getCodecManager(activity) != null && CallFrameGUIActivity.getVideoPlayer(activity) != null) {

                    CallFrameGUIActivity.getCodecManager(activity).open("openFFMPEGBroadcastReceiver");

                    CallFrameGUIActivity.getVideoPlayer(activity).stop();
                    CallFrameGUIActivity.getVideoPlayer(activity).release();

                }


                Handler videoStartDelayHandler = CallFrameGUIActivity.getMainHandler(activity);
                // StartPlayingRunnable runs one second later on the main handler, after the old
                // player has been released.
                videoStartDelayHandler.postDelayed(new StartPlayingRunnable(this), 1000);


            } catch (Exception e) {
                // A failure in the switch is printed and otherwise swallowed, so no delayed start
                // is posted if it happens before the postDelayed call.
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("open_ffmpeg_decoder")) {
            try {

                if (CallFrameGUIActivity.getCodecManager(activity) != null && CallFrameGUIActivity.getVideoPlayer(activity) != null) {

                    // Same sequence as the media codec action, differing only in the tag passed to
                    // open and the runnable posted afterwards.
                    CallFrameGUIActivity.getCodecManager(activity).open("openFFMPEGBroadcastReceiver-callframeguiactivity");

                    CallFrameGUIActivity.getVideoPlayer(activity).stop();
                    CallFrameGUIActivity.getVideoPlayer(activity).release();

                }


                Handler videoStartDelayHandler = CallFrameGUIActivity.getMainHandler(activity);
                videoStartDelayHandler.postDelayed(new StartPlayingFromReceiverRunnable(this), 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("kill_video_activity")) {
            activity.stopVideo();
        } else if (intent.getAction().equals("open_ffmpeg_encoder")) {
            try {

                // The encoder is stopped and started in place when present. The preference below
                // is written regardless.
                if (CallFrameGUIActivity.getEncoder(activity) != null) {
                    CallFrameGUIActivity.getEncoder(activity).stopEncoder();
                    CallFrameGUIActivity.getEncoder(activity).start();
                }


                // Records ffmpeg as the H.264 codec library for the next run under a raw
                // preference key, before the delayed encoder restart is scheduled.
                Preferences.putStringRaw("video_selected_codec_for_next_run_for_h264", "video_codec_library_ffmpeg");

                Handler delayedRestartEncoder = CallFrameGUIActivity.getMainHandler(activity);
                delayedRestartEncoder.postDelayed(new RestartEncoderRunnable(this), 1000);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
