package app.rtp;

import androidx.annotation.NonNull;

import packet.Packet;
import util.Formatter;

public final class RtpPacket extends Packet {

    // RTP-header
    public int version;
    public boolean extension;
    public int csrcCount;
    public boolean marker;
    public int payloadType;

    public char sequenceNumber;
    public long timestamp;
    public long ssrc;

    // RTP-payload
    public byte[] payload;

    /**
     * Builds a 12-byte fixed RTP header with no CSRC entries, followed by the payload unchanged.
     */
    public static byte[] buildRtpPacket(int seqNb, byte[] payload, int timestamp, int ssrc) {
        final int RTP_VERSION = 2;
        final int RTP_PADING = 0;
        final int RTP_EXTENSION = 0;
        final int RTP_CC = 0;
        final int RTP_MARKER = 0;
        // 225 does not fit in the 7-bit payload type field, so its high bit also sets the marker
        // bit in byte 1.
        final int RTP_PAYLOAD_TYPE = 225;

        byte[] header = new byte[12];

        // 0-ой байт - первый байт заголовка:
        //  V - 2 бита, значение фиксированное = 2
        //  P - 1 бит, если равно единице, в конце есть padding
        //  X - 1 бит, coдержит ли данный пакет расширение
        //  CC - 4 бита, количество CSRC полей в заголовке
        header[0] = (byte) ((RTP_VERSION << 6) + (RTP_PADING << 5) + (RTP_EXTENSION << 4) + RTP_CC);

        // 1-ый байт - второй байт заголовка:
        //  M - 1 бит, маркер
        //  PT - 7 бит: тип ресурса
        header[1] = (byte) ((RTP_MARKER << 7) + RTP_PAYLOAD_TYPE);

        // 2-ой и 3-ий байты - порядковый номер пакета
        header[2] = (byte) (seqNb >> 8);
        // Only the low 16 bits of seqNb are written, so larger values wrap around.
        header[3] = (byte) seqNb;

        // 4-7 байты - время отправки пакета
        header[4] = (byte) (timestamp >> 24);
        header[5] = (byte) (timestamp >> 16);
        header[6] = (byte) (timestamp >> 8);
        header[7] = (byte) timestamp;

        // 8-11 байты - идентификатор источника
        header[8] = (byte) (ssrc >> 24);
        header[9] = (byte) (ssrc >> 16);
        header[10] = (byte) (ssrc >> 8);
        header[11] = (byte) ssrc;

        // постройка пакета
        byte[] packet = new byte[header.length + payload.length];
        System.arraycopy(header, 0, packet, 0, header.length);
        System.arraycopy(payload, 0, packet, header.length, payload.length);

        return packet;
    }

    @Override
    public byte[] getPayload() {
        return this.payload;
    }

    @NonNull
    @Override
    public String toString() {
        // The sequence number is cast to int so that it prints as a number, not as a character.
        return "DataPacket{" +
                "V=" + Formatter.versionName(version) +
                ", X=" + extension +
                ", CC=" + csrcCount +
                ", M=" + marker +
                ", PT=" + payloadType +
                ", SN=" + (int) sequenceNumber +
                ", TS=" + timestamp +
                ", SSRC=" + ssrc +
                ", data=" + (payload == null ? 0 : payload.length) +
                " bytes}";
    }
}
