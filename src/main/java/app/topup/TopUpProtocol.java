/*
 * Static helpers for the top-up socket exchange: sending a logout packet, copying a slice of a
 * byte array, and hashing text to hexadecimal MD5. sendLogoutRequest builds its packet with
 * PacketWriter and writes it straight to the socket's output stream, so it blocks on the calling
 * thread for the length of the write.
 */
package app.topup;

import android.util.Log;

import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TopUpProtocol {
    public static String TAG = "TopUpEngine";

    public static void sendLogoutRequest(Socket socket, String email, String password) {
        Log.v(TAG, "sendLogoutRequest ");
        // Packet type 258, with the header written before the two string fields: 769 carries the
        // email and 770 the password.
        PacketWriter packetWriter = new PacketWriter(258);
        packetWriter.writeHeader();
        packetWriter.writeStringField(769, email);
        packetWriter.writeStringField(770, password);
        try {
            // Any failure, including a closed socket, is only logged, so the caller gets no sign
            // that the logout was not sent.
            socket.getOutputStream().write(PacketWriter.copyPacket(packetWriter.buffer));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }


    /**
     * Opens a session: 257 with the session id (769). The server answers with a login challenge
     * (271), and after the answer (527) with the country list (522) or login failed (514).
     */
    public static void sendLoginRequest(Socket socket, String sessionId) {
        PacketWriter packetWriter = new PacketWriter(257);
        packetWriter.writeHeader();
        packetWriter.writeStringField(769, sessionId);
        write(socket, packetWriter);
    }

    /**
     * Asks for a country's operators and their services: 259 with the country id (775); the
     * answer is 523.
     */
    public static void sendOperatorListRequest(Socket socket, int countryId) {
        PacketWriter packetWriter = new PacketWriter(259);
        packetWriter.writeHeader();
        packetWriter.writeIntField(775, countryId);
        write(socket, packetWriter);
    }

    /**
     * Asks what topping up a number costs: 260 with operator (802), service (787), mobile (773)
     * and amount (774); the answer is 524.
     */
    public static void sendAmountRequest(Socket socket, int operatorId, int serviceId, String mobile, String amount) {
        PacketWriter packetWriter = new PacketWriter(260);
        packetWriter.writeHeader();
        packetWriter.writeIntField(802, operatorId);
        packetWriter.writeIntField(787, serviceId);
        packetWriter.writeStringField(773, mobile);
        packetWriter.writeStringField(774, amount);
        write(socket, packetWriter);
    }

    /**
     * Asks for the status of earlier top-ups: 261 with one 784 field per top-up id; the answer is
     * 526.
     */
    public static void sendCheckStatusRequest(Socket socket, Iterable<String> topUpIds) {
        PacketWriter packetWriter = new PacketWriter(261);
        packetWriter.writeHeader();
        for (String topUpId : topUpIds) {
            packetWriter.writeStringField(784, topUpId);
        }
        write(socket, packetWriter);
    }

    public static void write(Socket socket, PacketWriter packetWriter) {
        try {
            socket.getOutputStream().write(PacketWriter.copyPacket(packetWriter.buffer));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }

    /**
     * The names do not match the roles: numOfBytes is the source start index and startPos is how
     * many bytes are copied. For example, copyBytes(b, 4, 3) returns b[4], b[5] and b[6]. Reading
     * past the end of bytes throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyBytes(byte[] bytes, int numOfBytes, int startPos) {
        byte[] temp = new byte[startPos];
        int i = 0;
        while (i < startPos) {
            temp[i] = bytes[numOfBytes];
            i++;
            numOfBytes++;
        }
        return temp;
    }


    /**
     * Hashes the default-charset bytes of input and formats the digest through BigInteger, which
     * drops leading zero digits; zeros are put back in front until the hex is 32 digits long.
     * Null input falls through to return null, and a missing MD5 provider also
     * returns null.
     */
    public static String md5(String input) {
        try {
            if (input != null) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(input.getBytes());
                BigInteger hash = new BigInteger(1, md.digest());
                String hex = hash.toString(16);
                String result = hex;
                while (result.length() < 32) {
                    result = "0" + result;
                }
                return result;
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        }
        return  input;
    }


    /**
     * Writes two lowercase hex digits per digest byte, high nibble first, so the result is always
     * 32 characters. For example, byte 0x0A gives "0" then "a". A null message throws
     * NullPointerException at getBytes.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder(digest.length << 1);
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                sb.append(Character.forDigit((digest[i] & 0xF0) >> 4, 16));
                sb.append(Character.forDigit(digest[i] & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
