/*
 * Holds its own copy of the given bytes, so later writes to the source array do not change it. Its
 * ready and consumed flags are never cleared once set here.
 */
package app.video.encoder;

public class ByteChunk {

    public byte[] data = null;
    public boolean ready = false;
    public boolean consumed = false;


    public ByteChunk(byte[] buf){
        data = new byte[buf.length];
        System.arraycopy(buf, 0, data, 0, buf.length);
    }

    public ByteChunk(byte[] buf, int posStart, int length) {
        data = new byte[length];
        System.arraycopy(buf, posStart, data, 0, length);
    }

    public void markReady(){ready=true;}

    public void markConsumed() { consumed = true; }
}
