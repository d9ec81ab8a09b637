package app.video.encoder;

public class EncodedFrame {
    public byte[] data = null;
    public boolean keyFrame = false;
    public long timestamp;

    public boolean lastInFrame = false; // marks the last NAL unit of a frame

    public EncodedFrame(int frameNumber) {
    }

}
