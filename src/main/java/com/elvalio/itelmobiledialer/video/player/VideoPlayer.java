package com.elvalio.itelmobiledialer.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Plays the far side's video: joins the H.264 RTP payloads (single NAL units and FU-A fragments)
 * into Annex-B frames and decodes them onto the rendering surface with the platform's decoder.
 */
public class VideoPlayer {

    public static volatile boolean isPlaying = false;

    public static final byte[] START_CODE = {0, 0, 0, 1};

    public RenderingSurface surface;
    public MediaCodec decoder;
    public boolean started;
    public ByteArrayOutputStream frame = new ByteArrayOutputStream();

    public VideoPlayer(RenderingSurface surface) {
        this.surface = surface;
    }

    /**
     * Opens a fresh decoder; comingFrom names the caller for the log.
     */
    public synchronized void open(String comingFrom) {
        Log.d("VideoPlayer", "open() called from " + comingFrom);
        release();
        try {
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            decoder.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480), surface.getSurface(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            decoder = null;
        }
    }

    public void preparePlayback() {
        if (decoder == null) {
            open("preparePlayback");
        }
    }

    public synchronized void startPlayback() {
        if (decoder != null && !started) {
            decoder.start();
            started = true;
        }
    }

    public void stopPlayback() {
        stop();
    }

    public synchronized void stop() {
        if (decoder != null && started) {
            decoder.stop();
        }
        started = false;
    }

    public synchronized void release() {
        stop();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        frame.reset();
    }

    /**
     * Takes one RTP packet, its 12-byte header included; the packet with the marker bit ends the
     * frame, which then goes to the decoder.
     */
    public synchronized void decode(byte[] packet, int length, long timestamp, boolean marker) {
        if (length <= 13) {
            return;
        }
        int nalType = packet[12] & 0x1F;
        if (nalType == 28) {
            int fuHeader = packet[13];
            if ((fuHeader & 0x80) != 0) {
                frame.write(START_CODE, 0, START_CODE.length);
                frame.write((packet[12] & 0xE0) | (fuHeader & 0x1F));
            }
            frame.write(packet, 14, length - 14);
        } else {
            frame.write(START_CODE, 0, START_CODE.length);
            frame.write(packet, 12, length - 12);
        }
        if (marker) {
            queue(frame.toByteArray(), timestamp);
            frame.reset();
        }
    }

    private void queue(byte[] data, long timestamp) {
        if (decoder == null || !started) {
            return;
        }
        int index = decoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = decoder.getInputBuffer(index);
            input.clear();
            input.put(data);
            // RTP video time runs at 90 kHz; the decoder takes microseconds.
            decoder.queueInputBuffer(index, 0, data.length, timestamp * 1000 / 90, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int output = decoder.dequeueOutputBuffer(info, 0);
        while (output >= 0) {
            decoder.releaseOutputBuffer(output, true);
            output = decoder.dequeueOutputBuffer(info, 0);
        }
    }
}
