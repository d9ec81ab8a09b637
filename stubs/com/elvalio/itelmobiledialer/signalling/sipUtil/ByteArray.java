// Stand-in for the SIP stack's byte buffer (com.elvalio.itelmobiledialer.signalling, not published):
// a growable byte array with an offset and a length, read as UTF-8 text.
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteArray {
    public byte[] arr;
    public int offset;
    public int length;

    public ByteArray(int capacity) {
        arr = new byte[capacity];
    }

    public ByteArray(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public ByteArray(byte[] bytes, int offset, int length) {
        arr = Arrays.copyOfRange(bytes, offset, offset + Math.min(length, bytes.length - offset));
        this.length = arr.length;
    }

    public ByteArray(String text) {
        this(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray(ByteArray other) {
        this(other.arr, other.offset, other.length);
    }

    public byte[] getBytes() {
        return Arrays.copyOfRange(arr, offset, offset + length);
    }

    public byte charAt(int index) {
        return arr[offset + index];
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public void reset() {
        offset = 0;
        length = 0;
    }

    public ByteArray appendByte(int b) {
        ensure(1);
        arr[offset + length++] = (byte) b;
        return this;
    }

    public ByteArray append(ByteArray other) {
        ensure(other.length);
        System.arraycopy(other.arr, other.offset, arr, offset + length, other.length);
        length += other.length;
        return this;
    }

    /** Replaces the content with a copy of the other array's bytes. */
    public void copy(ByteArray other) {
        reset();
        append(other);
    }

    private void ensure(int more) {
        if (offset + length + more > arr.length) {
            arr = Arrays.copyOf(arr, Math.max(arr.length * 2, offset + length + more));
        }
    }

    @Override
    public String toString() {
        return new String(arr, offset, length, StandardCharsets.UTF_8);
    }
}
