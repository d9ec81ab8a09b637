/*
 * Base for video encoders. Subclasses supply start and encode, and encoded frames are held in a
 * bounded queue. The constructor sets bitrate and frame rate from the saved video quality
 * preference. stopEncoder shuts down the attached packetizer and records its start time in
 * application state.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import android.content.Context;

import app.cache.Preferences;
import com.elvalio.itelmobiledialer.account.VideoQuality;
import app.video.encoder.EncodedFrame;
import app.video.rtp.packetizer.Packetizer;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class Encoder {
	/**
	 * Holds at most 100 frames. Once it is full, put blocks and offer fails until a consumer
	 * drains it.
	 */
	public BlockingQueue<EncodedFrame> frameQueue = new ArrayBlockingQueue<EncodedFrame>(100);
	public int width;
	public int height;
	public int w;
	public int h;
	public Packetizer mediaCodec = null;
	public long lastTimestamp = 0;
	public byte[] configData = null;
	public byte[] frameBuffer = null;
	public boolean running = false;
	public int bitrate = 256000;
	public int frameRate = 15;
	public Context context = null;
	public int colorFormat = -1;
	public String quality = VideoQuality.qualities[2];

	public abstract void encode(byte[] input);

	public abstract void start();
	/**
	 * Returns false when no packetizer was ever attached. Otherwise it stops the packetizer,
	 * closes its RTP sender and returns true.
	 */
	public boolean stopEncoder() {
		if (mediaCodec == null)
			return false;
		ApplicationState.startTimeOfLastRun = mediaCodec.startTime;
		mediaCodec.running = false;
		mediaCodec.rtpSender.close();
		return true;
	}
	public class ColorFormatNotSupportedException extends Exception {
		@Override
		public String getMessage() {
			return "Color Format Not supported";
		}
	}

	public Encoder(int width, int height, Context context) {
		this.height = height;
		this.width = width;
		this.w = width;
		this.h = height;
		this.context = context;
		// The stored preference is used directly as an array index and defaults to 2. A stored
		// value outside the array's bounds throws ArrayIndexOutOfBoundsException.
		quality = VideoQuality.qualities[Preferences.getInt(
				"VIDEO_QUALITY", 2)];
		// The quality name is compared case-insensitively. Index 0 gives 320 kbps at 20 fps, 1
		// gives 160 kbps at 15, and 3 gives 80 kbps at 10. Any other entry, including the default
		// index 2, gives 256 kbps at 15, matching the field initializers.
		if (quality.equalsIgnoreCase(VideoQuality.qualities[0])) {
			bitrate = 320000;
			frameRate = 20;
		} else if (quality.equalsIgnoreCase(VideoQuality.qualities[1])) {
			bitrate = 160000;
			frameRate = 15;
		} else if (quality.equalsIgnoreCase(VideoQuality.qualities[3])) {
			bitrate = 80000;
			frameRate = 10;
		} else {
			bitrate = 256000;
			frameRate = 15;
		}
	}

}
