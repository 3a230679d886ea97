package app.rtp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** Opens a UDP socket to receive FEC packets. */
public final class FecReceiver extends UdpTransport {
    /**
     * Creates the UDP socket used to receive FEC packets.
     *
     * @param host the host of the UDP server.
     * @param port the UDP port to use to receive FEC packets.
     */
    public FecReceiver(String host, int port) throws IOException {
        super(host, port, 1420);
        // A 500 KiB receive buffer lets bursts of FEC packets queue up while earlier ones are
        // handled.
        this.socket.setReceiveBufferSize(500 * 1024);
    }

    /**
     * Receive FEC packets and pass them to the listener while the transport is running.
     */
    public final void receiveFec() throws IOException {
        DatagramPacket datagram;
        int dataSize;
        FecPacket packetContents;

        // One DatagramPacket is reused: each receive may still fill the whole buffer, and
        // getLength gives the size of the datagram just received.
        datagram = new DatagramPacket(this.buffer, this.buffer.length);

        while (this.running.get()) {
            // Read once: close() on another thread may clear the field between the check and the
            // receive, and the closed socket then ends the loop with its IOException.
            DatagramSocket socket = this.socket;
            if (socket == null || socket.isClosed()) return;

            // receive packet
            socket.receive(datagram);

            if (!this.settingsReceived) {
                handleControlMessage(datagram.getLength());
                continue;
            }

            dataSize = datagram.getLength();

            // if packet size is 1420, then it contains FEC data
            if (dataSize == 1420) {
                packetContents = new FecPacket();

                // Fields are little-endian, so the low byte comes first: bytes 0x01,0x00 give 1.
                packetContents.packetNumber = FecPacket.bytesToShort(this.buffer[1], this.buffer[0]);
                packetContents.fecGroup = FecPacket.bytesToShort(this.buffer[3], this.buffer[2]);
                packetContents.fecIndex = FecPacket.bytesToShort(this.buffer[5], this.buffer[4]);
                packetContents.dataPackets = FecPacket.bytesToShort(this.buffer[7], this.buffer[6]);
                packetContents.totalPackets = FecPacket.bytesToShort(this.buffer[9], this.buffer[8]);
                // The length field occupies bytes 10 and 11, which are also the first two bytes of
                // the payload copied below.
                packetContents.length = FecPacket.bytesToShort(this.buffer[11], this.buffer[10]);

                // The payload is 1410 bytes starting at offset 10, and getPayloadLength reports
                // 1408 to leave out the length field.
                packetContents.payload = new byte[dataSize - 10];
                System.arraycopy(this.buffer, 10, packetContents.payload, 0, packetContents.payload.length);
            } else {
                packetContents = null;
            }

            // call the packet content handler, if any
            if (this.listener != null && packetContents != null) this.listener.onPacket(packetContents);
        }
    }
}
