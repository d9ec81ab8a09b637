/*
 * Base for runnables that take encoded frames from a queue on their own thread and fill one shared
 * RTP packet buffer.
 */
package app.video.rtp.packetizer;

import app.video.encoder.EncodedFrame;

import java.util.concurrent.BlockingQueue;

public abstract class Packetizer implements Runnable{
	public RtpSender rtpSender;
	public BlockingQueue<EncodedFrame> queue;
	
	public int headerSize; // RTP header size
	public int maxPacketSize;
	
	public long startTime;
	
	public boolean running;

	public byte[] buffer;
	
	public Packetizer(BlockingQueue<EncodedFrame> queue){
		headerSize = 12;
		maxPacketSize = 1100;
		
		// Create a UDP Socket to send the packets to
		rtpSender = new RtpSender();

		this.queue=queue;
		// Same array as the sender's packet, so payload written here is what gets sent.
		buffer = rtpSender.packet;
	}

	public void startThread() {
		new Thread(this).start();
	}
}
