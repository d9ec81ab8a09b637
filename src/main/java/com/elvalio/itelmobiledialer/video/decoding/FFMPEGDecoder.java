/*
 * Java binding to native H.264 decoding: the static block loads both native libraries when the
 * class initializes, and every method runs in native code.
 */
package com.elvalio.itelmobiledialer.video.decoding;

public class FFMPEGDecoder {
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ffmpeg_decoder");
	}
	private native void register();

	private native int initdecoder(int width, int height);

	private native int[] decode(int len, byte[] h264);

	private native void closedecoder();

	public native int getWidth();

	public native int getHeight();
}
