/*
 * Converts between Java epoch milliseconds and the 64-bit NTP timestamp layout: big-endian 32-bit
 * seconds since 1900, followed by a 32-bit binary fraction of a second. readInt32 and
 * readTimestampMillis decode from a byte buffer, and writeTimestamp encodes into one. The three
 * long fields are not read or written by these methods.
 */
package app.ui;

public class SntpPacket {

    public long transmitTimestamp;
    public long originateTimestamp;
    public long referenceTimestamp;

    // Reads four bytes at the offset as an unsigned big-endian value
    public final long readInt32(byte[] buffer, int offset)
    {
        byte a = buffer[offset];
        byte b = buffer[offset + 1];
        byte c = buffer[offset + 2];
        byte d = buffer[offset + 3];
        int ai = (int) a;
        int bi = (int) b;
        int ci = (int) c;
        int di = (int) d;
        // A byte with its top bit set is remapped to 128..255. For example, byte -1 becomes 127 +
        // 128 = 255, so four 0xFF bytes read as 4294967295 rather than -1.
        if ((a & (1 << 7)) == (1 << 7))
        {
            ai = (a & ((1 << 7) - 1)) + (1 << 7);
        }
        if ((b & (1 << 7)) == (1 << 7))
        {
            bi = (b & ((1 << 7) - 1)) + (1 << 7);
        }
        if ((c & (1 << 7)) == (1 << 7))
        {
            ci = (c & ((1 << 7) - 1)) + (1 << 7);
        }
        if ((d & (1 << 7)) == (1 << 7))
        {
            di = (d & ((1 << 7) - 1)) + (1 << 7);
        }
        // Shifting as longs keeps the value unsigned; in int arithmetic, a first byte of 128 or
        // more would make the result negative.
        long n = ((long) ai << 24) + ((long) bi << 16) + ((long) ci << 8) + ((long) di);
        return n;
    }

    public final long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = readInt32(buffer, offset);
        long fractions = readInt32(buffer, offset + 4);
        // 2208988800 is the number of seconds between the NTP epoch (1900) and the Unix epoch
        // (1970). The fraction is scaled by 1000 / 2^32, so 0x80000000 gives 500 ms.
        return ((seconds - 2208988800L) * 1000) + ((fractions * 1000L) / 0x100000000L);
    }

    public final void writeTimestamp(byte[] buffer, int offset, long timestamp) {
        long seconds = timestamp / 1000L;
        long milliseconds = timestamp - seconds * 1000L;
        seconds += 2208988800L;

        // write seconds in big endian format
        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        // Milliseconds become a 32-bit binary fraction. For example, 250 ms gives 250 * 2^32 /
        // 1000 = 1073741824, which is 0x40000000.
        long fraction = milliseconds * 0x100000000L / 1000L;

        // write fraction in big endian format
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        // Only the top three fraction bytes carry time, about 60 ns of resolution. Eight bytes are
        // written in all, so the buffer needs room up to offset + 8.
        buffer[offset++] = (byte)(fraction >> 8);

        // low order bits should be random data
        buffer[offset++] = (byte)(Math.random() * 255.0);
    }
}
