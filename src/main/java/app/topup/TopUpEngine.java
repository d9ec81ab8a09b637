/*
 * Runs the client side of a binary top-up session over one TCP socket. A single shared instance
 * from getInstance connects to the static host and port. It then starts a reader thread that reads
 * whole packets with readPacket and dispatches them by type in handleMessage. Most handlers parse
 * the packet's id-length-value fields into a result field and then broadcast an intent; a login
 * challenge is answered at once instead. A finished top-up, an unknown type or a read error on the
 * current socket ends the session: a logout is sent while still connected, then the socket is
 * closed.
 */
package app.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.testing.StackDumper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

public class TopUpEngine {
    public ReaderThread readerThread;
    /**
     * Single shared engine, created lazily by getInstance; the reader thread also reads packets
     * through it.
     */
    public static TopUpEngine instance = null;
    /**
     * Loop flag for the reader thread; it is cleared by disconnect, by an unknown packet type and
     * by reader errors.
     */
    public boolean running;
    public Socket socket;
    public Context context = null;
    public CountryListResponse countryInfo;
    public ItemTable operatorList;
    public TopUpAmount amountResult;
    public TopUpStatus topUpStatus;
    /**
     * Set by a login challenge and again by a country-list reply; it feeds the challenge answer
     * and every logout hash.
     */
    public String password;
    public ArrayList<TopUpStatus> statusList;

    public static String sessionId = "";

    public static String secret = "";

    /**
     * Static and empty until set elsewhere; connect uses host and port as they are at call time.
     */
    public static String host = "";
    public static int port = 0;
    /**
     * Replaced whenever getInstance sees a new context; handleMessage dismisses it on login
     * failure and on unknown packet types.
     */
    public static ProgressDialog progressDialog;

    public TopUpEngine() {
        socket = null;
        readerThread = null;
        running = true;
        password = null;
        countryInfo = null;
        operatorList = null;
        amountResult = null;
        topUpStatus = null;
        statusList = null;
    }

    /**
     * Returns the one engine, creating it on the first call, and rebinds it to the given context;
     * broadcasts then go out through that context's application context. A different context gets
     * a fresh ProgressDialog, while the same context keeps the existing one.
     */
    public static TopUpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TopUpEngine();
        }
        if (instance.context != context) {
            progressDialog = new ProgressDialog(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Reads and dispatches packets for the socket that was current when the thread was built. It
     * runs until running is cleared, the socket stops being connected, or a read or a handler
     * throws.
     */
    private class ReaderThread extends Thread {
        private final Socket ownSocket;

        public ReaderThread() {
            super();
            // Captures the socket at construction so that, after a reconnect, a thread belonging
            // to an older socket can tell it is stale.
            ownSocket = socket;
        }

        @Override
        public void run() {
            try {
                while (running && isConnected() == true) {
                    Log.d("TopUpEngine", "waiting");
                    // Blocks until a whole packet arrives; an end of stream throws EOFException,
                    // which lands in the catch below.
                    byte[] bf = instance.readPacket();
                    handleMessage(bf);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A stale thread, whose socket has since been replaced or cleared, returns
                // quietly, so it never logs out or closes the newer connection.
                if (ownSocket != socket) {
                    return;
                }
                running = false;
                if (isConnected() == true) {
                    TopUpProtocol.sendLogoutRequest(socket, sessionId,
                            TopUpProtocol.md5Hex(password + sessionId + secret));
                }
                disconnect();
            }
        }
    }

    /**
     * True only when the engine exists and the socket is non-null, open and connected, with
     * neither direction shut down.
     */
    public boolean isConnected() {
        return instance != null && socket != null && (socket.isClosed() == false) && socket.isConnected() == true
                && (socket.isInputShutdown() == false) && (socket.isOutputShutdown() == false);
    }

    /**
     * Opens a new socket and reader thread unless one is already connected. The Socket constructor
     * blocks until the TCP connection succeeds or fails. On IOException, only a log entry is
     * written and the previous socket value stays.
     */
    public void connect() {
        try {
            if (isConnected()) {
                Log.w("TopUpEngine", "Already connected.. Doing nothing..");
                return;
            }

            Log.i("TopUpEngine", "Connecting to " + host + " on " + port + "...");
            socket = new Socket(host, port);
            // Set before the reader starts, because its loop checks running first and would
            // otherwise exit at once after an earlier disconnect.
            running = true;
            readerThread = new ReaderThread();
            readerThread.start();
            Log.v("TopUpEngine", "Connected");
        } catch (IOException e) {
            Log.e("TopUpEngine", "Not Connected");
            e.printStackTrace();
        }
    }

    /**
     * Stops the reader and closes the socket; with a null or already closed socket it only logs a
     * warning.
     */
    public void disconnect() {
        if (socket == null || socket.isClosed()) {
            Log.w("TopUpEngine", "Connection already closed.. Nothing to do..");
            return;
        }

        Log.i("TopUpEngine", "Clossing Connection " + host + " on " + port + "...");
        try {
            running = false;
            // Interrupting does not unblock a socket read; the close on the next line is what
            // makes the reader's pending read throw.
            readerThread.interrupt();
            socket.close();
            // Cleared so that isConnected reports false and the old reader sees ownSocket differ
            // from socket.
            socket = null;
            Log.v("TopUpEngine", "Connection Closed");
        } catch (Exception e) {
            Log.e("TopUpEngine", "Connection not Closed");
            e.printStackTrace();
        }
    }

    /**
     * InputStream.read may return fewer bytes than asked, so this loops until count bytes are in.
     * A -1 end of stream throws EOFException rather than leaving a partial buffer, and a count of
     * 0 returns at once.
     */
    private static void readFully(InputStream in, byte[] buffer, int count) throws IOException {
        int off = 0;
        while (off < count) {
            int read = in.read(buffer, off, count - off);
            if (read < 0) {
                throw new EOFException("Connection closed while reading packet");
            }
            off += read;
        }
    }

    /**
     * Guards each parser step: true only if fieldLength bytes starting at offset lie inside data.
     * Both values come from 16-bit reads, so their sum cannot overflow an int.
     */
    private static boolean fieldFits(byte[] data, int offset, int fieldLength) {
        return offset >= 0 && fieldLength >= 0 && offset + fieldLength <= data.length;
    }

    /**
     * Reads a 2-byte type, a 2-byte length and then length minus 4 body bytes, and returns them
     * joined so that parsers index from the packet start. Example: a length of 10 reads 6 body
     * bytes and returns 10. A length below 4 gives a negative size, so the allocation throws
     * NegativeArraySizeException and ends the reader loop.
     */
    public byte[] readPacket() throws Exception {
        byte[] readType = new byte[2];
        readFully(socket.getInputStream(), readType, 2);

        int type = PacketWriter.readShort(readType, 0);
        Log.d("TopUpEngine", "ReadData: Type : " + type);

        byte[] readSize = new byte[2];
        readFully(socket.getInputStream(), readSize, 2);
        // the length field counts the whole packet, its 4-byte header included
        int size = PacketWriter.readShort(readSize, 0) - 4;

        byte[] data = new byte[size];
        readFully(socket.getInputStream(), data, size);

        byte[] all = new byte[readType.length + readSize.length + data.length];

        System.arraycopy(readType, 0, all, 0, 2);
        System.arraycopy(readSize, 0, all, 2, 2);
        System.arraycopy(data, 0, all, 4, size);
        Log.d("TopUpEngine", "ReadData: Returnig : " + new String(all));
        return all;
    }

    /**
     * Static accessors for an engine's running flag and socket; setRunning returns the value it
     * stored.
     */
    public static boolean isRunning(TopUpEngine topUpEngine) {
        return topUpEngine.running;
    }

    public static boolean setRunning(TopUpEngine topUpEngine, boolean value) {
        topUpEngine.running = value;
        return value;
    }

    public static Socket getSocket(TopUpEngine topUpEngine) {
        return topUpEngine.socket;
    }

    /**
     * Dispatches one full packet by the big-endian type in its first two bytes. It runs on the
     * reader thread, and each case stores its parsed result before sending the matching broadcast,
     * so a receiver can find the result already set on the engine.
     */
    public void handleMessage(byte[] data) {
        int type = PacketWriter.readShort(data, 0);
        // One Intent is built up front; each case only sets its action before broadcasting.
        Intent intent = new Intent();


        switch (type) {
            case 271: // login challenge request
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                processLoginChallengeRequest(data);
                break;
            case 514: // login failed
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                // Needs getInstance to have run, since progressDialog is set only there.
                progressDialog.dismiss();
                Log.i("TopUpEngine", "Login Failed");
                StackDumper.dumpStackTrace();
                intent.setAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
                context.getApplicationContext().sendBroadcast(intent);
                Log.i("TopUpEngine", "Login Failed broadcast Message Sent");
                break;
            case 522: // country list
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                countryInfo = processTopupCountryListResponse(data);
                // The country-list reply also carries the password used in later logout hashes;
                // without a 770 field, the password becomes empty.
                password = countryInfo.password;
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 523: // operator list
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                operatorList = processTopupOperatorListResponse(data);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 524: // top up amount
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                amountResult = processTopupAmountResponse(data);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 525: // top up result
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                topUpStatus = processDialerTopupResponse(data);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
                context.getApplicationContext().sendBroadcast(intent);
                // A completed top-up ends the session. Logout goes out only while still connected;
                // then disconnect clears running and the socket, which also ends this reader's
                // loop.
                if (isConnected()) {
                    TopUpProtocol.sendLogoutRequest(socket, sessionId,
                            TopUpProtocol.md5Hex(password + sessionId + secret));
                }
                disconnect();
                break;
            case 526: // top up status list
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                statusList = processCheckTopupStatusResponse(data);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            default:
                Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(type));
                Log.w("TopUpEngine", "Text Response : " + Integer.toHexString(type));
                // Any other type stops reading and ends the session the same way, then dismisses
                // the progress dialog.
                running = false;
                if (isConnected()) {
                    TopUpProtocol.sendLogoutRequest(socket, sessionId,
                            TopUpProtocol.md5Hex(password + sessionId + secret));
                }
                disconnect();
                progressDialog.dismiss();
        }
    }

    /**
     * Answers a login challenge. It keeps the last 770 field value as the new password, or an
     * empty string if there is none. It then sends a 527 packet whose single 770 field is
     * TopUpProtocol.md5Hex of password, sessionId and secret.
     */
    public void processLoginChallengeRequest(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processLoginChallengeRequest");

        String challente = "";
        int offset = 0;
        // Parsing shared by every process method: fields start after the 4-byte header, and each
        // is a 2-byte id, a 2-byte length and the value. The loop ends at the declared packet
        // length or at the first field that would run past the array. Unknown ids are skipped by
        // their length.
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;
        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;
            switch (fieldType) {
                case 770: {
                    challente = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Password : " + challente);
                    break;
                }
            }
            offset += tempLength;
        }
        password = challente;
        Log.i("TopUpEngine", "Login challenge password: " + password);

        // answer the challenge with the hash of challenge, session and secret
        Socket target = socket;
        String response = TopUpProtocol.md5Hex(password + sessionId + secret);
        Log.v(TopUpProtocol.TAG, "sendLoginChallengeResponse ");
        PacketWriter writer = new PacketWriter(527);
        writer.writeHeader();
        writer.writeStringField(770, response);
        try {
            // copyPacket trims the 8192-byte buffer to the written length; a failed write is only
            // logged.
            target.getOutputStream().write(PacketWriter.copyPacket(writer.buffer));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TopUpProtocol.TAG, "while writing socket closed!!");
        }
    }

    /**
     * Builds a CountryListResponse. A 770 field sets its password. Each 775 field adds one
     * country, with the first two bytes as the id and the rest as the name, kept in arrival order
     * with duplicates included.
     */
    public CountryListResponse processTopupCountryListResponse(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processTopupCountryListResponse");

        CountryListResponse countryList = new CountryListResponse();
        int offset = 0;
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;
        int countryId;
        String countryName = "";
        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;
            switch (fieldType) {
                case 770: {
                    countryList.password = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.i(TopUpProtocol.TAG, "Password : " + countryList.password);
                    break;
                }
                case 775: {
                    // A value shorter than the 2-byte id cannot hold an entry and is skipped.
                    if (tempLength < 2) break;
                    countryId = PacketWriter.readShort(data, offset);
                    countryName = new String(TopUpProtocol.copyBytes(data, offset + 2, tempLength - 2));
                    Log.i(TopUpProtocol.TAG, "Country id : " + countryId + " <-> Country Name : " + countryName);
                    countryList.countries.add(new IdLabel(countryId, countryName));
                    break;
                }
            }
            offset += tempLength;
        }

        return countryList;
    }

    /**
     * Builds an ItemTable whose items and rows grow together. Each 772 field adds an operator
     * IdLabel to items and a new list to rows, and each 787 field after it goes into that latest
     * list, so items.get(i) lines up with rows.get(i). Any 787 fields before the first 772 go into
     * the initial list, which is never added to rows.
     */
    public ItemTable processTopupOperatorListResponse(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processTopupOperatorListResponse");

        ItemTable operatorList = new ItemTable();
        int offset = 0;
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;
        int operatorId;
        String operatorName = "";

        ArrayList<IdLabel> topUpList = new ArrayList<IdLabel>();

        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;

            switch (fieldType) {
                case 776: {
                    operatorList.title = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Currency : " + operatorList.title);
                    break;
                }
                case 772: {
                    if (tempLength < 2) break;
                    // A fresh list for this operator; later 787 fields append to it through
                    // topUpList.
                    topUpList = new ArrayList<IdLabel>();
                    operatorId = PacketWriter.readShort(data, offset);
                    operatorName = new String(TopUpProtocol.copyBytes(data, offset + 2, tempLength - 2));
                    Log.v(TopUpProtocol.TAG, "Operator Name : " + operatorName);
                    operatorList.items.add(new IdLabel(operatorId, operatorName));
                    operatorList.rows.add(topUpList);
                    break;
                }
                case 787: {
                    if (tempLength < 2) break;
                    int topUpId = PacketWriter.readShort(data, offset);
                    String topUpString = new String(TopUpProtocol.copyBytes(data, offset + 2, tempLength - 2));
                    Log.v(TopUpProtocol.TAG, "TopUp Name : " + topUpString);
                    topUpList.add(new IdLabel(topUpId, topUpString));
                    break;
                }
            }
            offset += tempLength;
        }

        return operatorList;
    }

    /**
     * Fills a TopUpAmount from fields 800, 795, 778, 774 and 804; an absent field keeps its
     * default, and a repeated field keeps the last value.
     */
    public TopUpAmount processTopupAmountResponse(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processTopupAmountResponse");
        TopUpAmount amountResponse = new TopUpAmount();

        int offset = 0;
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;

        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;
            switch (fieldType) {
                case 800: {
                    amountResponse.balanceStatus = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Balance Status : " + amountResponse.balanceStatus);
                    break;
                }
                case 795: {
                    amountResponse.statusMessage = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status Message : " + amountResponse.statusMessage);
                    break;
                }
                case 778: {
                    amountResponse.origCost = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Org cost : " + amountResponse.origCost);
                    break;
                }
                case 774: {
                    amountResponse.topUpAmount = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Top up Amount : " + amountResponse.topUpAmount);
                    break;
                }
                case 804: {
                    amountResponse.systemCurrency = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "System Currency : " + amountResponse.systemCurrency);
                    break;
                }
            }
            offset += tempLength;
        }

        return amountResponse;
    }

    /**
     * Fills one TopUpStatus from fields 784, 791, 798 and 795; absent fields stay empty strings,
     * and repeats keep the last value.
     */
    public TopUpStatus processDialerTopupResponse(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processDialerTopupResponse");
        TopUpStatus topupResponse = new TopUpStatus();

        int offset = 0;
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;

        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;

            switch (fieldType) {
                case 784: {
                    topupResponse.topUpId = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Top up ID : " + topupResponse.topUpId);
                    break;
                }
                case 791: {
                    topupResponse.statusId = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status id : " + topupResponse.statusId);
                    break;
                }
                case 798: {
                    topupResponse.statusType = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status Type : " + topupResponse.statusType);
                    break;
                }
                case 795: {
                    topupResponse.statusMessage = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status Message : " + topupResponse.statusMessage);
                    break;
                }
            }
            offset += tempLength;
        }

        return topupResponse;
    }

    /**
     * Builds a list of records: 784 starts a new TopUpStatus, 791 and 798 fill the current one,
     * and 795 sets its message and appends it. A record enters the list only when its 795 field
     * arrives, and fields before the first 784 fill the object created up front.
     */
    public ArrayList<TopUpStatus> processCheckTopupStatusResponse(byte[] data) {
        Log.v(TopUpProtocol.TAG, "processCheckTopupStatusResponse");
        ArrayList<TopUpStatus> statusList = new ArrayList<TopUpStatus>();
        TopUpStatus topupStatus = new TopUpStatus();

        int offset = 0;
        int length = PacketWriter.readLength(data);
        offset = 4;
        int tempLength, fieldType;

        while (offset < length) {
            if (!fieldFits(data, offset, 4)) break;
            fieldType = PacketWriter.readShort(data, offset);
            offset += 2;
            tempLength = PacketWriter.readShort(data, offset);
            offset += 2;
            if (!fieldFits(data, offset, tempLength)) break;

            switch (fieldType) {
                case 784: {
                    topupStatus = new TopUpStatus();
                    topupStatus.topUpId = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Top up ID : " + topupStatus.topUpId);
                    break;
                }
                case 791: {
                    topupStatus.statusId = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status id : " + topupStatus.statusId);
                    break;
                }
                case 798: {
                    topupStatus.statusType = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status Type : " + topupStatus.statusType);
                    break;
                }
                case 795: {
                    topupStatus.statusMessage = new String(TopUpProtocol.copyBytes(data, offset, tempLength));
                    Log.v(TopUpProtocol.TAG, "Status Message : " + topupStatus.statusMessage);
                    statusList.add(topupStatus);
                    break;
                }
            }
            offset += tempLength;
        }

        return statusList;
    }
}
