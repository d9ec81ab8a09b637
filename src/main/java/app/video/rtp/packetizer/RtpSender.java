package app.video.rtp.packetizer;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import app.video.VideoBroadcasts;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Random;

public class RtpSender {
	public DatagramSocket socket;
	public short sequenceNumber;
	public int ssrc;
	
	public byte[] packet;

	public int timestamp;

	public RtpSender() {
		try {
			byte[] empty = { 'e', 'o', 'p' };
			// Create a UDP Socket.
			socket = new DatagramSocket();
			// Create the RTP Header
			packet = new byte[1120];
			sequenceNumber = 0;
			ssrc = (new Random()).nextInt(); // random ssrc
			// Set the RTP version to 2.
			packet[0] = (byte) 0x80; // RTP Version 2 - 10000000
			// Payload type 99, marker cleared
			packet[1] = 0;
			packet[1] |= 99;
			// Set SSRC
			packet[8] = (byte) ((ssrc >> 24) & 0xFF);
			packet[9] = (byte) ((ssrc >> 16) & 0xFF);
			packet[10] = (byte) ((ssrc >> 8) & 0xFF);
			packet[11] = (byte) (ssrc & 0xFF);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/** Sets the marker in the RTP packet. */
	public void setMarker() {
		packet[1] |= 0xFFFFFF80; // marker is the M bit, 0x80
	}

	/** Sets the RTP sequence number. */
	public void writeSequenceNumber() {
		packet[2] = (byte) ((sequenceNumber >> 8) & 0xFF); // sequence is incremented after writing // sequence is 16 bits=2 bytes
		packet[3] = (byte) ((sequenceNumber) & 0xFF);
		sequenceNumber++;
	}

	public void setTimestamp(long timeStamp) {
		timestamp = (int) (timeStamp & 0xFFFFFFFF); // timestamp is 32 bits=4 bytes
		packet[4] = (byte) ((timestamp >> 24) & 0xFF); // we copy from 24 to 31
		packet[5] = (byte) ((timestamp >> 16) & 0xFF); // we copy from 16 to 23
		packet[6] = (byte) ((timestamp >> 8) & 0xFF);  // 8 to 15
		packet[7] = (byte) (timestamp & 0xFF);         // 0 to 7
	}

	public void sendPacket(int length) {
		// Create a UDP datagram.
		DatagramPacket dp = new DatagramPacket(packet, length);

		dp.setSocketAddress(MediaInfo.videoAddress); 

		String message = "sendVideoData: " + VideoBroadcasts.stopRequested + " SIPProvider.videoSocket: " + MediaInfo.videoSocket + (MediaInfo.videoSocket != null ? " SIPProvider.videoSocket.isClosed(): " + MediaInfo.videoSocket.isClosed() : "");
		Log.d("RTPSocket", message);
		try {
			if (MediaInfo.videoSocket != null && !MediaInfo.videoSocket.isClosed() && !VideoBroadcasts.stopRequested) {
				MediaInfo.videoSocket.send(dp);
				Log.d("RTPSocket", "Rtp sent using LocalVideoSocket: " + MediaInfo.videoSocket.getLocalSocketAddress() + " to :" + MediaInfo.videoAddress);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		byte mask = 0x7F;
		packet[1] &= mask; // remove marker
	}

	public void close() {
		socket.close();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
		throw (T) e;
	}
}
