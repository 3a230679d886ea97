package app.rtp;

import packet.Packet;

/** Handle UDP data packets according to a customized behavior. */
public interface PacketHandler {
    /**
     * Process a data packet.
     *
     * @param packet the packet to process.
     */
    void onPacket(Packet packet);
}
