package packet;

/** A data packet received over UDP; the transports hand these to a PacketHandler. */
public abstract class Packet {
    /** The packet's data after its header. */
    public abstract byte[] getPayload();
}
