/*
 * Receives UDP datagrams from the shared video socket on a worker thread, skips empty and DUMNY
 * packets, reads the RTP timestamp, SSRC and sequence number, logs sequence gaps and passes each
 * packet to the subclass through onPayload. start sets the static receiving flag and launches the
 * worker; stopReceiving2 clears it, interrupts and briefly joins the worker and stops the player,
 * which must already be set.
 */
package app.video.rtp.receiver;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;

import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public abstract class RtpReceiver extends Thread {

	public DatagramPacket packet;
	public byte[] buffer; // Receive buffer for one RTP packet

	// Current state of the video thread
	public String state = "INITIAL";
	public VideoPlayer player = null;
	public int ssrc = -1;
	public long timestamp = -1;
	public int bufferSize;
	public int sequenceNumber = -1, packetLength = -1;
	/**
	 * Static, so it is shared by every receiver instance; clearing it anywhere ends every receive
	 * loop at its next check.
	 */
	public volatile static boolean receiving;
	private volatile Thread worker;
 
	public RtpReceiver() {
		buffer = new byte[2048]; // A frame should not exceed this size
		receiving = false;
		ssrc = -1;
		timestamp = -1;
		sequenceNumber = -1;
		packetLength = -1;
		bufferSize = 50;
		int[] packetSequenceBuffer = new int[bufferSize];
		Log.d("RtpReceiver", "RtpReceiver initialized");
	}

	public boolean isMarkerSet() {
		// Reads the RTP marker bit, the top bit of byte 1 of the most recently received packet.
		return ((buffer[1] & 0x80) != 0);
	}

	@Override
	public void start() {
		Log.d("RtpReceiver", "start()");
		Log.d("H264VideoReceiver", "start()");
		receiving = true;
		// run executes on this separate wrapper thread, not on this Thread object itself, because
		// the overridden start never calls super.start.
		worker = new Thread(this);
		worker.start();
	}

	public void stopReceiving2(String txt) {
		receiving = false;
		Thread w = worker;
		if (w != null)
			w.interrupt();
		VideoPlayer.isPlaying = false;
		player.stopPlayback();
		try {
			// The join is skipped when run calls this from the worker itself, since a thread
			// joining itself would just block for the full timeout.
			if (w != null && w != Thread.currentThread())
				w.join(1000); // wait for thread to be dead, at most a second so a silent socket cannot hold the caller
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Log.d("RtpReceiver", "stopReceiving()");
	}

	public void startPlayer2() {
		Log.d("RtpReceiver", "startPlayer()");
		// Guarded by the static isPlaying flag so playback is prepared only once; skipped while
		// paused.
		if (!VideoPlayer.isPlaying && !state.equals("PAUSED")) {
			VideoPlayer.isPlaying = true;
			player.preparePlayback();	
			player.startPlayback();
		}
	}

	@Override
	public void run() {
		Log.d("RtpReceiver", "run()");
		packet = new DatagramPacket(buffer, buffer.length);
		try {
			// set receive UDP packets timeout to 200 s
			if (MediaInfo.videoSocket == null || MediaInfo.videoSocket.isClosed()){
				stopReceiving2("run()");
				return;
			}else{
				MediaInfo.videoSocket.setSoTimeout(200000);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer = new byte[2048]; // A frame should not exceed this size
		while (receiving) {
			try {
				// Rebinds the packet to the current buffer and restores its full capacity, because
				// each receive shrinks the length to the last datagram.
				packet.setData(buffer);
				packet.setLength(buffer.length);
				Log.w("RtpReceiver", "SIPProvider.videoSocket == null || SIPProvider.videoSocket.isClosed(): " + (MediaInfo.videoSocket != null && !MediaInfo.videoSocket.isClosed()));
				if(MediaInfo.videoSocket != null && !MediaInfo.videoSocket.isClosed()){
					try{
						Log.d("RtpReceiver", "Going to wait to receive from: " + MediaInfo.videoSocket.getLocalSocketAddress());
						MediaInfo.videoSocket.receive(packet);
					}catch(SocketException e){
						e.printStackTrace();
						receiving = false;
						break;
					}
						
				}else
					Thread.sleep(100);
			} catch (SocketTimeoutException ex) {
				ex.printStackTrace();
				continue;
			} catch (Exception ex) {
				ex.printStackTrace();
				continue;
			}

			if (!receiving) // receiving may have changed while waiting
				break;

			byte[] payload = packet.getData();
			packetLength = packet.getLength();

			// skip empty packets
			if (packetLength == 0) {
				continue;
			}
			// skip "DUMNY" packets
			if (packetLength >= 5) {
				if ((payload[0] == 'D' && payload[1] == 'U' && payload[2] == 'M' && payload[3] == 'N' && payload[4] == 'Y')) {
					continue;
				}
			}

			timestamp = ((buffer[4] & 0xFF) << 24) | ((buffer[5] & 0xFF) << 16) | ((buffer[6] & 0xFF) << 8) | (buffer[7] & 0xFF);

			// The SSRC is latched from the first parsed packet; later packets never change it.
			if (ssrc == -1)
				ssrc = (((buffer[8] & 0xFF) << 24) & 0xFF000000) | (((buffer[9] & 0xFF) << 16) & 0x00FF0000) | (((buffer[10] & 0xFF) << 8) & 0x0000FF00) | ((buffer[11] & 0xFF) & 0x000000FF);

			int lastSequenceNumber = sequenceNumber;
			sequenceNumber = ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);

			Log.d("RtpReceiver", "Last Sequence No: " + lastSequenceNumber + " current Seq no: " + sequenceNumber);
			// check for lost packets
			for (int lostPacketSeqNum = lastSequenceNumber + 1; (lostPacketSeqNum < sequenceNumber) && (lastSequenceNumber != -1); lostPacketSeqNum++) {
				Log.e("RtpReceiver", "Packet Missing! Sequence No: " + lostPacketSeqNum);
			}
			// The array passed is the whole receive buffer, including the 12-byte RTP header and
			// stale bytes past packetLength, which subclasses must use to bound the data.
			onPayload(payload);
		}
		
	}

	public abstract void onPayload(byte[] payload);
}
