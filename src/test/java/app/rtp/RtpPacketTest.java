/*
 * Checks the RTP header that RtpPacket writes, and that FecPacket reads header fields as unsigned
 * values.
 */
package app.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RtpPacketTest {

    @Test
    public void buildRtpPacketWritesTheFixedHeaderThenThePayload() {
        byte[] payload = {7, 8, 9};
        byte[] packet = RtpPacket.buildRtpPacket(0x1234, payload, 0x01020304, 0xA0B0C0D0);

        assertEquals(12 + payload.length, packet.length);
        // version 2, no padding, extension or CSRC
        assertEquals((byte) 0x80, packet[0]);
        // 225 is 0xE1: the marker bit (0x80) plus payload type 97.
        assertEquals((byte) 225, packet[1]);
        assertArrayEquals(new byte[] {0x12, 0x34}, new byte[] {packet[2], packet[3]});
        assertArrayEquals(new byte[] {1, 2, 3, 4}, new byte[] {packet[4], packet[5], packet[6], packet[7]});
        // 0xA0B0C0D0 is negative as an int, but its bits must still come out unchanged.
        assertArrayEquals(new byte[] {(byte) 0xA0, (byte) 0xB0, (byte) 0xC0, (byte) 0xD0},
                new byte[] {packet[8], packet[9], packet[10], packet[11]});
        assertArrayEquals(payload, new byte[] {packet[12], packet[13], packet[14]});
    }

    @Test
    public void fecHeaderFieldsAreUnsigned16Bit() {
        // 0x01F4 is 1 * 256 + 244 = 500.
        assertEquals(500, FecPacket.bytesToShort((byte) 0x01, (byte) 0xF4));
        // Without masking, 0xFF bytes would sign-extend to -1; the expected 65535 rules that out.
        assertEquals(0xFFFF, FecPacket.bytesToShort((byte) 0xFF, (byte) 0xFF));
    }
}
