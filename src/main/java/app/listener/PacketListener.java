package app.listener;

import androidx.annotation.NonNull;

import message.Message;

/** Receive and process data packets. */
public interface PacketListener {
    /**
     * Process a data packet.
     *
     * @param packet the packet to process.
     */
    void onPacket(@NonNull Message packet);
}
