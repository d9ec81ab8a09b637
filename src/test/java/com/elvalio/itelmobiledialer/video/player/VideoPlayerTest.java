package com.elvalio.itelmobiledialer.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The far side's RTP payloads are joined into the Annex-B frame the decoder takes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {

    private static byte[] packet(int... payload) {
        byte[] packet = new byte[12 + payload.length];
        for (int i = 0; i < payload.length; i++) {
            packet[12 + i] = (byte) payload[i];
        }
        return packet;
    }

    private static void feed(VideoPlayer player, byte[] packet, boolean marker) {
        player.decode(packet, packet.length, 0, marker);
    }

    @Test
    public void fragmentsAreJoinedUnderTheirRebuiltHeaderAndTheMarkerEndsTheFrame() {
        VideoPlayer player = new VideoPlayer(null);
        // A single NAL unit (SPS, type 7), then an IDR slice split into three FU-A fragments.
        feed(player, packet(0x67, 0x42), false);
        feed(player, packet(0x7C, 0x85, 1, 2), false);
        feed(player, packet(0x7C, 0x05, 3), false);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x65, 1, 2, 3}, player.frame.toByteArray());

        feed(player, packet(0x7C, 0x45, 4), true);
        assertEquals(0, player.frame.size());
    }

    @Test
    public void packetsWithoutPayloadAreSkipped() {
        VideoPlayer player = new VideoPlayer(null);
        feed(player, packet(0x7C), false);
        feed(player, new byte[12], true);
        assertEquals(0, player.frame.size());
    }
}
