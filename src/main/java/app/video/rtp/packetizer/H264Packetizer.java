package app.video.rtp.packetizer;

import android.util.Log;

import app.video.VideoBroadcasts;
import app.video.encoder.EncodedFrame;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;

import java.util.concurrent.BlockingQueue;

public class H264Packetizer extends Packetizer {

	// SPS and PPS, each stored with a 4 byte start code
	public byte[] sps = null;
	public byte[] pps = null;

	/** Length of the current encoded NALU. */
	public int naluLength;

	public int maxPayloadSize;

	public H264Packetizer(BlockingQueue<EncodedFrame> queue) {
		super(queue);
		byte[] startCode = { 0, 0, 0, 1 };
		maxPayloadSize = maxPacketSize - headerSize - 2; // packet size without
															// RTP header and the
															// two FU bytes
	}

	@Override
	public synchronized void run() {
		try {
			int rtpHeaderSize = headerSize;
			if (VideoBroadcasts.lastSentTime > 0)
				startTime = VideoBroadcasts.lastSentTime;
			else
				startTime = System.currentTimeMillis();

			Log.i("H264Packetizer", "setting startTime starting packetizer with new timetamp: " + startTime);
			ApplicationState.startTimeOfLastRun = startTime;
			running = true;

			while (running) {
				EncodedFrame curPacket = queue.take();

				if (curPacket.data == null)
					continue;

				naluLength = curPacket.data.length;

				if (naluLength < 0)
					return;

				try {
				if (curPacket.keyFrame && naluLength < maxPayloadSize) {
					Log.i("FFMPEG_ENCODER", "sending frame type: " + (((curPacket.data[0])) & 0x1F) + " isPacketMarked: " + curPacket.lastInFrame);

					sendFfmpegNalu(curPacket.data, curPacket.timestamp, curPacket.lastInFrame);

				} else if (((curPacket.data[0]) & 0x1F) == 5) {

					// send out SPS & PPS then the IDR frame
					sendSpsPps(curPacket.timestamp);

					if (naluLength < maxPayloadSize) {
						sendSingleNalu(curPacket.data, curPacket.timestamp);
					} else {
						sendFragmentedNalu(curPacket.data, curPacket.timestamp);
					}
				} else {
					if (naluLength < maxPayloadSize) {
						sendSingleNalu(curPacket.data, curPacket.timestamp);
					} else {
						sendFragmentedNalu(curPacket.data, curPacket.timestamp);
					}
				}
				} catch (RuntimeException e) {
					Log.e("H264Packetizer", "Dropping frame that could not be sent", e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendSpsPps(long sec) {

		if (sps != null && pps != null) {
			// Send the SPS and PPS before the IDR frame
			// --------------------------------------
			rtpSender.setTimestamp((sec - startTime) * 90); // time is in ms,
															// RTP video clock
															// is 90 kHz
			System.arraycopy(sps, 4, buffer, headerSize, sps.length - 4);
			rtpSender.writeSequenceNumber();
			rtpSender.sendPacket(headerSize + sps.length - 4);

			System.arraycopy(pps, 4, buffer, headerSize, pps.length - 4);
			rtpSender.writeSequenceNumber();
			rtpSender.sendPacket(headerSize + pps.length - 4);

			Log.d("H264Packetizer", "SPS-PPS sending SPS: " + String.format("%02X ", sps[0]) + " PPS: " + String.format("%02X ", pps[0]));
		}

	}
	
	/**
	 * Sends a single NALU (Nal Unit i.e. frame) as a packet
	 * 
	 * @param sec
	 *            timestamp of the packet
	 */
	public final void sendSingleNalu(byte[] frame, long sec) {
		Log.d("H264Packetizer", "Sending single NALU " + String.format("%02X ", frame[0]) + " length: " + frame.length);
		System.arraycopy(frame, 0, buffer, headerSize, naluLength);
		rtpSender.setMarker(); // marker indicates end of an access unit
		rtpSender.setTimestamp((sec - startTime) * 90); // time is in ms,
														// RTP video clock is 90 kHz
		rtpSender.writeSequenceNumber();

		rtpSender.sendPacket(headerSize + naluLength);
	}

	/** Sends a NALU split into FU-A fragments. frameOffset is the index of the first NALU body byte (after the NAL header byte). */
	public final void sendFragmentedNalu(byte[] frame, long sec) {
		Log.d("H264Packetizer", "Sending single FragmentedNALU " + String.format("%02X ", frame[0]) + " length: " + frame.length);
		// FU indicator format: forbidden_zero_bit, nal_ref_idc (from NAL header), type=28 (FU-A)
		// FU header format: S (start), E (end), R (reserved), type (from NAL header)

		int restLen;
		int nFragments;
		int payloadLength;

		int frameOffset = 1;
		byte type = frame[0]; // NAL header

		restLen = naluLength - frameOffset;
		nFragments = (restLen + maxPayloadSize - 1) / maxPayloadSize; // rounded up

		rtpSender.setTimestamp((sec - startTime) * 90);

		// FU indicator, same for all fragments
		buffer[headerSize] = (byte) ((type & 0xE0) | 28);

		for (int k = 0; k < nFragments; k++) {
			// the last fragment carries the remaining bytes
			payloadLength = (restLen - k * maxPayloadSize <= maxPayloadSize) ? restLen - k * maxPayloadSize : maxPayloadSize;
			buffer[headerSize + 1] = (byte) ((((k == 0) ? 1 : 0) << 7) | (((k == nFragments - 1) ? 1 : 0) << 6) | (type & 0x1F));

			System.arraycopy(frame, k * maxPayloadSize + frameOffset, buffer, headerSize + 2, payloadLength);

			if (k == (nFragments - 1)) {
				rtpSender.setMarker(); // marker indicates end of an access unit
				
			}
			rtpSender.writeSequenceNumber();
			rtpSender.sendPacket(headerSize + 2 + payloadLength);
		}
	}

	public final void sendFfmpegNalu(byte[] frame, long sec, boolean lastInFrame) {
		Log.d("H264Packetizer", "Sending single FFMPEGSingleNALU " + String.format("%02X ", frame[0]) + " length: " + frame.length);
		System.arraycopy(frame, 0, buffer, headerSize, naluLength);

		if (lastInFrame)
			rtpSender.setMarker(); // marker indicates end of an access unit
		rtpSender.setTimestamp((sec - startTime) * 90); // time is in ms,
														// RTP video clock is 90 kHz
		rtpSender.writeSequenceNumber();

		rtpSender.sendPacket(headerSize + naluLength);
	}

}
