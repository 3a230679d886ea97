package media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.elsaro.streaming.adec.Opus;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rtp.RtpPacket;
import app.streaming.StreamingHandlerThread;

/**
 * The microphone: 48 kHz mono read in frames of 480 samples on the sender thread (CommandRunner
 * case 6), each frame Opus-encoded and sent as one RTP packet to the gateway's audio port from
 * the host thread (TaskRunnable 3). Two threads, because the read loop never returns while
 * recording is on. audioRecord stays null when the device gives no microphone.
 */
public final class MicrophoneRecorder {
    /**
     * Guards the read loop on the sender thread; clearing it ends the loop.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);
    public AudioRecord audioRecord;
    public Opus encoder;
    public final StreamingHandlerThread sender;
    public final StreamingHandlerThread host;
    public final String address;
    public final int port;
    /**
     * Random per recorder, as RTP asks of each stream's SSRC.
     */
    private final int ssrc = new Random().nextInt();
    private DatagramSocket socket;
    private int sequence;
    private int timestamp;

    public MicrophoneRecorder(String address, int port) {
        this.address = address;
        this.port = port;
        this.sender = startThread();
        this.host = startThread();
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(Opus.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 480 * 2 * 4);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, Opus.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            // A microphone that fails to open is released and leaves audioRecord null; recording
            // then has nothing to read.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord = record;
            } else {
                record.release();
            }
        } catch (Exception e) {
            // Any failure while setting up means no microphone, not a crash; the encoder is still
            // made.
            audioRecord = null;
        }
        encoder = new Opus();
    }

    private static StreamingHandlerThread startThread() {
        StreamingHandlerThread thread = new StreamingHandlerThread();
        // Started before the handler is made, because the handler is bound to the thread's looper.
        thread.start();
        thread.handler = new Handler(thread.getLooper());
        return thread;
    }

    /** One encoded frame as an RTP packet; the time stamp advances by the frame's 480 samples. */
    public void sendPacket(byte[] payload) {
        try {
            if (socket == null) {
                // Made on the first send, so building the recorder opens no socket.
                socket = new DatagramSocket();
            }
            // sequence advances even if the send below fails, so a dropped frame shows as a gap in
            // the numbers.
            byte[] packet = RtpPacket.buildRtpPacket(sequence++, payload, timestamp, ssrc);
            // 480 samples at 48 kHz is 10 ms; the int wraps as a 32-bit RTP time stamp does.
            timestamp += 480;
            // The name is looked up for each packet; a failed lookup drops only that frame.
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(address), port));
        } catch (Exception e) {
            // A frame that cannot be sent is dropped; the next one is 10 ms away.
        }
    }
}
