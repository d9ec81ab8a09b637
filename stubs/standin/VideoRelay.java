// Stand-in for the operator's media relay (part of its back end, which cannot be had): one UDP port
// per video call on 127.0.0.1. Each party first sends a packet from its video socket; from then on
// every packet from one party goes on to the other, RTP or not.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class VideoRelay {
    final DatagramSocket socket;
    private final List<SocketAddress> parties = new CopyOnWriteArrayList<>();

    VideoRelay() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread t = new Thread(this::relay, "standin-video-relay");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    private void relay() {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!socket.isClosed()) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
                SocketAddress from = packet.getSocketAddress();
                if (!parties.contains(from)) {
                    if (parties.size() == 2) continue;
                    parties.add(from);
                }
                for (SocketAddress to : parties) {
                    if (!to.equals(from)) socket.send(new DatagramPacket(buffer, packet.getLength(), to));
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
