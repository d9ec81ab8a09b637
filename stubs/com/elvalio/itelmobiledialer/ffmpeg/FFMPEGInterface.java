// Stand-in for the app's FFmpeg/x264 H.264 encoder, a native library with its JNI wrapper that
// these builds do not have: the native half, stubs/native/ffmpeg.c, hands the frames on to
// Debian's x264.
package com.elvalio.itelmobiledialer.ffmpeg;

public class FFMPEGInterface {

    private static FFMPEGInterface instance;

    static {
        System.loadLibrary("ffmpeg");
    }

    public static synchronized FFMPEGInterface getInstance() {
        if (instance == null) {
            instance = new FFMPEGInterface();
        }
        return instance;
    }

    public native int initencoder(int codec, int height, int width, int frameRate, int bitRate);

    /**
     * Encodes the planar YUV 4:2:0 frame (Y, then U, then V) into output as Annex-B NAL units and
     * returns the number of bytes written there.
     */
    public native int encode(byte[] input, int length, byte[] output, int width, int height);

    public native void closeencoder();
}
