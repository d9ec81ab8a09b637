// Stand-in for the app's FFmpeg/x264 H.264 encoder, a native library with its JNI wrapper that
// these builds do not have: it opens and closes like the encoder and produces no encoded output,
// so the video sender sends nothing.
package com.elvalio.itelmobiledialer.ffmpeg;

public class FFMPEGInterface {

    private static FFMPEGInterface instance;

    public boolean open;

    public static synchronized FFMPEGInterface getInstance() {
        if (instance == null) {
            instance = new FFMPEGInterface();
        }
        return instance;
    }

    public int initencoder(int codec, int height, int width, int frameRate, int bitRate) {
        open = true;
        return 0;
    }

    /**
     * Returns the number of encoded bytes written to output: none.
     */
    public int encode(byte[] input, int length, byte[] output, int width, int height) {
        return 0;
    }

    public void closeencoder() {
        open = false;
    }
}
