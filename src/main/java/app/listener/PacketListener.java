package app.listener;

import androidx.annotation.NonNull;

import packet.Packet;

/** Receive and process data packets. */
public interface PacketListener {
    /**
     * Process a data packet.
     *
     * @param packet the packet to process.
     */
    void onPacket(@NonNull Packet packet);
}
