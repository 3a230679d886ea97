/*
 * Holds one FEC packet as public header fields and a payload array, with a helper that joins two
 * bytes into an unsigned 16-bit value.
 */
package app.rtp;

import androidx.annotation.NonNull;

import packet.Packet;

public final class FecPacket extends Packet {

    /**
     * Each byte is masked to 0..255 before the shift, so the result is never negative: msb 0x01
     * and lsb 0xFF give 511.
     */
    public static int bytesToShort(byte msb, byte lsb) {
        return ((msb & 0xff) << 8) | (lsb & 0xff);
    }

    public int packetNumber;
    public int fecGroup;
    public int fecIndex;
    public int dataPackets;
    public int totalPackets;
    public int length;
    public byte[] payload;

    @Override
    public byte[] getPayload() {
        return this.payload;
    }

    public int getPayloadLength() {
        // With no payload set this is 0; otherwise it is two less than the array size, so a
        // 1410-byte payload reports 1408.
        return this.payload == null ? 0 : this.payload.length - 2;
    }

    @NonNull
    @Override
    public String toString() {
        return "RsPacket{" +
                "FecGroup=" + fecGroup +
                ", Number=" + packetNumber +
                ", FecIndex=" + fecIndex +
                ", DataPackets=" + dataPackets +
                ", TotalPackets=" + totalPackets +
                ", N=" + length +
                " bytes}";
    }
}
