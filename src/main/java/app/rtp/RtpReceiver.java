package app.rtp;

import app.callbacks.DigitUtils;

import util.Formatter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** Opens a UDP socket to receive RTP packets. */
public final class RtpReceiver extends UdpTransport {
    /**
     * Creates the UDP socket used to receive RTP packets.
     *
     * @param host the host of the UDP server.
     * @param port the UDP port to use to receive RTP packets.
     */
    public RtpReceiver(String host, int port) throws IOException {
        // A 1408-byte buffer means longer datagrams are cut off at 1408 bytes.
        super(host, port, 1408);
    }

    /**
     * Receive RTP packets and pass them to the listener while the transport is running.
     */
    public final void receiveRtp() throws IOException {
        DatagramPacket datagram;
        int dataSize;
        RtpPacket packetContents;
        byte versionBits;

        while (this.running.get()) {
            // Read once: close() on another thread may clear the field between the check and the
            // receive, and the closed socket then ends the loop with its IOException.
            DatagramSocket socket = this.socket;
            if (socket == null || socket.isClosed()) return;

            // receive RTP packet
            datagram = new DatagramPacket(this.buffer, this.buffer.length);
            socket.receive(datagram);

            if (!this.settingsReceived) {
                handleControlMessage(datagram.getLength());
                continue;
            }

            dataSize = datagram.getLength();

            // A RTP packet must be at least 12 octets long: a shorter datagram is skipped.
            if (dataSize < 12) {
                continue;
            }

            packetContents = new RtpPacket();

            byte firstByte = this.buffer[0];
            // Shift binds tighter than &, so the mask is 0b11 << 6; version 2 keeps 0x80, which
            // becomes negative as a byte.
            versionBits = (byte) (firstByte & 0b11 << Byte.SIZE - 2);
            boolean versionFound = false;
            for (int version : DigitUtils.firstValues(3)) {
                if (Formatter.versionBits(version) == versionBits) {
                    packetContents.version = version;
                    versionFound = true;
                    break;
                }
            }
            if (!versionFound) throw new IllegalArgumentException("Unknown version for byte: " + firstByte);
            // This tests bit 4, the X flag; bit 5, padding, is not read.
            packetContents.extension = (firstByte & 0b1 << Byte.SIZE - 4) > 0;
            // CSRC entries are not skipped, so when the count is nonzero the payload begins with
            // them.
            packetContents.csrcCount = firstByte & 0xF;

            byte secondByte = this.buffer[1];
            packetContents.marker = (secondByte & 0b1 << Byte.SIZE - 1) > 0;
            // The 7-bit mask drops the marker bit, so a value of 225 written by buildRtpPacket
            // reads back as 97.
            packetContents.payloadType = secondByte & 0b1111111;

            // The byte at index 2 is not masked, so a negative value sign-extends, and the char
            // cast keeps only the low 16 bits.
            packetContents.sequenceNumber = (char) (this.buffer[2] << Byte.SIZE | (this.buffer[3] & 0xFF));

            // The top byte is shifted as a long, so the unsigned 32-bit value is kept.
            packetContents.timestamp =
                    ((this.buffer[7] & 0xFF))
                            + ((this.buffer[6] & 0xFF) << Byte.SIZE)
                            + ((this.buffer[5] & 0xFF) << 2 * Byte.SIZE)
                            + ((long) (this.buffer[4] & 0xFF) << 3 * Byte.SIZE);

            // Like the timestamp, the SSRC is read unsigned.
            packetContents.ssrc =
                    ((long) (this.buffer[8] & 0xFF) << 3 * Byte.SIZE)
                            | ((this.buffer[9] & 0xFF) << 2 * Byte.SIZE)
                            | ((this.buffer[10] & 0xFF) << Byte.SIZE)
                            | (this.buffer[11] & 0xFF);

            packetContents.payload = new byte[dataSize - 12];
            System.arraycopy(this.buffer, 12, packetContents.payload, 0, packetContents.payload.length);

            // call the packet content handler, if any
            if (this.listener != null) this.listener.onPacket(packetContents);
        }
    }
}
