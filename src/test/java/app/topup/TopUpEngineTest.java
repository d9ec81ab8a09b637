package app.topup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** The top-up protocol's framing: the length field counts the whole packet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpEngineTest {
    @Test
    public void packetsReadOneByOneAndCountryListParses() throws Exception {
        PacketWriter countries = new PacketWriter(522);
        countries.writeHeader();
        countries.writeStringField(770, "N1");
        countries.writeStringField(775, "\u0000\u0005Chad");
        PacketWriter logout = new PacketWriter(258);
        logout.writeHeader();
        logout.writeStringField(769, "s");

        try (ServerSocket server = new ServerSocket(0)) {
            TopUpEngine engine = new TopUpEngine();
            engine.socket = new Socket("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                out.write(PacketWriter.copyPacket(countries.buffer));
                out.write(PacketWriter.copyPacket(logout.buffer));
                out.flush();

                byte[] first = engine.readPacket();
                CountryListResponse response = engine.processTopupCountryListResponse(first);
                assertEquals("N1", response.password);
                assertEquals(5, response.countries.get(0).id);
                assertEquals("Chad", response.countries.get(0).text);
                assertEquals(258, PacketWriter.readShort(engine.readPacket(), 0));
            } finally {
                engine.socket.close();
            }
        }
    }

    @Test
    public void md5KeepsTheLeadingZerosOfItsDigest() {
        assertEquals("00d92601b7eea5ff4f7505c81fb1a9c9", TopUpProtocol.md5("topup322"));
    }
}
