/*
 * Holds one H.264 NAL unit as a private byte copy whose first byte is the header. It can be built
 * from a whole array, a slice or a list of chunks, and getters decode header bits from byte 0. For
 * a header of 0x65, getType gives 5 and getNalRefIdc gives 3.
 */
package com.elvalio.itelmobiledialer.video.encoding;

import app.video.encoder.ByteChunk;

import java.io.Serializable;

public class NalUnit implements Serializable {

    public static final long serialVersionUID = 1L;
    public byte buf[] = new byte[0];

    public NalUnit(byte[] nalContent) {
        // A null input leaves buf as the empty array, so getType and getNalRefIdc return -1 and
        // getLength returns 0.
        if (nalContent == null)
            return;

        buf = new byte[nalContent.length];

        System.arraycopy(nalContent, 0, buf, 0, nalContent.length);
    }

    public NalUnit(byte[] nalContent, int offset, int lenth) {
        if (nalContent == null)
            return;

        buf = new byte[lenth];

        // Throws IndexOutOfBoundsException if offset plus length runs past the source array.
        System.arraycopy(nalContent, offset, buf, 0, lenth);
    }

    /**
     * Concatenates the chunks' data in array order. A null array or a null chunk throws
     * NullPointerException.
     */
    public NalUnit(ByteChunk[] chunks) {
        int totalLength = 0;
        for (int i = 0; i < chunks.length; i++)
            totalLength += chunks[i].data.length;
        byte[] tempBuffer = new byte[totalLength];
        int cumLength = 0;

        for (int i = 0; i < chunks.length; i++) {
            byte[] temp = new byte[chunks[i].data.length];
            System.arraycopy(chunks[i].data, 0, temp, 0, chunks[i].data.length);
            System.arraycopy(temp, 0, tempBuffer, cumLength, temp.length);
            cumLength += temp.length;
        }

        buf = new byte[cumLength];
        System.arraycopy(tempBuffer, 0, buf, 0, cumLength);
    }

    public int getType() {
        if (buf == null)
            return -1;
        else {
            if (buf.length > 0)
                return buf[0] & 0x1F;
            else
                return -1;
        }
    }

    public byte getHeader() {
        // Unlike getType, this throws ArrayIndexOutOfBoundsException on an empty unit.
        return buf[0];
    }

    public int getNalRefIdc() {
        // byte 0 is the header
        if (buf == null || buf.length == 0)
            return -1;
        // The two bits after the top bit: 0x65 & 0x60 is 0x60, which shifted right by 5 gives 3.
        return (buf[0] & 0x60) >> 5;
    }

    public int getLength() {
        if (buf == null)
            return 0;
        return buf.length;
    }

    /**
     * Returns a copy, so callers cannot alter this unit's bytes.
     */
    public byte[] getNalUnitData() {
        if (buf == null)
            return new byte[0];

        byte[] temp = new byte[buf.length];

        System.arraycopy(buf, 0, temp, 0, buf.length);

        return temp;
    }

}
