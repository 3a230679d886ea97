package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in gateway's video sender. It listens on a UDP port of this machine, learns the
 * client's address from its "ping", answers with the in-band settings and then sends H.264 access
 * units the way FecReceiver and FecDecoder read them: one FEC group per unit, 1420-byte datagrams
 * (LE 16-bit packet number, group, shard index, data shards, total shards), each data shard a
 * 2-byte length and 1408 bytes of AES-CBC (IV zero but for the group at 6..7 and the shard index at
 * 14..15), then Reed-Solomon parity shards over the 1410-byte shards with jnirs's Cauchy matrix.
 */
public final class GatewayVideo {
    private static final int SHARD = 1410;
    private static final byte[] EXP = new byte[512];
    private static final byte[] LOG = new byte[256];

    static {
        // GF(256) with the polynomial 0x11D, the field jnirs decodes in.
        int x = 1;
        for (int i = 0; i < 255; i++) {
            EXP[i] = (byte) x;
            LOG[x] = (byte) i;
            x <<= 1;
            if ((x & 0x100) != 0) x ^= 0x11D;
        }
        for (int i = 255; i < 512; i++) EXP[i] = EXP[i - 255];
    }

    public final DatagramSocket socket;
    public final String hexKey;
    /** The next group's number and the next packet's number, both 16-bit; a run may set them. */
    public int group;
    public int seq;
    public SocketAddress client;

    public GatewayVideo(String hexKey) throws IOException {
        this(hexKey, new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)));
    }

    /** Sends from a port already named to the client (the gateway stand-in's video port). */
    public GatewayVideo(String hexKey, DatagramSocket socket) {
        this.hexKey = hexKey;
        this.socket = socket;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Waits for the client's ping, then sends the settings that open FecReceiver's data path. */
    public void accept() throws IOException {
        DatagramPacket ping = new DatagramPacket(new byte[64], 64);
        socket.setSoTimeout(5000);
        socket.receive(ping);
        client = ping.getSocketAddress();
        send("{\"type\":\"settings\",\"action\":\"stream\"}".getBytes(StandardCharsets.UTF_8));
    }

    public void send(byte[] datagram) throws IOException {
        socket.send(new DatagramPacket(datagram, datagram.length, client));
    }

    /** The datagrams of one access unit as the next group: its data shards, then parity ones. */
    public List<byte[]> frame(byte[] unit, int parity) throws Exception {
        int k = (unit.length + 1407) / 1408;
        int n = k + parity;
        byte[][] shards = new byte[n][SHARD];
        for (int j = 0; j < k; j++) {
            int len = Math.min(1408, unit.length - j * 1408);
            byte[] plain = new byte[1408];
            System.arraycopy(unit, j * 1408, plain, 0, len);
            shards[j][0] = (byte) len;
            shards[j][1] = (byte) (len >> 8);
            System.arraycopy(encrypt(plain, j), 0, shards[j], 2, 1408);
        }
        // P_i = sum over j of D_j / ((k + i) XOR j)
        for (int i = 0; i < parity; i++) {
            for (int j = 0; j < k; j++) {
                int c = 255 - (LOG[(k + i) ^ j] & 0xFF);
                for (int b = 0; b < SHARD; b++) {
                    int d = shards[j][b] & 0xFF;
                    if (d != 0) shards[k + i][b] ^= EXP[(LOG[d] & 0xFF) + c];
                }
            }
        }
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            byte[] p = new byte[1420];
            int[] header = {seq, group, i, k, n};
            for (int h = 0; h < 5; h++) {
                p[2 * h] = (byte) header[h];
                p[2 * h + 1] = (byte) (header[h] >> 8);
            }
            System.arraycopy(shards[i], 0, p, 10, SHARD);
            out.add(p);
            seq = (seq + 1) & 0xFFFF;
        }
        group = (group + 1) & 0xFFFF;
        return out;
    }

    private byte[] encrypt(byte[] plain, int index) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] iv = new byte[16];
        iv[6] = (byte) group;
        iv[7] = (byte) (group >> 8);
        iv[14] = (byte) index;
        iv[15] = (byte) (index >> 8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(plain);
    }

    /**
     * An H.264 access unit of size bytes in Annex B form: a key frame is SPS, PPS and an IDR slice,
     * any other one slice of a P frame; the slice bodies are filler the codec stand-in passes on.
     */
    public static byte[] accessUnit(int number, boolean keyFrame, int size) {
        byte[] unit = new byte[size];
        new java.util.Random(number).nextBytes(unit);
        byte[] head = keyFrame
                ? new byte[] {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80, 0, 0, 0, 1, 0x65}
                : new byte[] {0, 0, 0, 1, 0x41};
        System.arraycopy(head, 0, unit, 0, head.length);
        return unit;
    }

    public void close() {
        socket.close();
    }
}
