package media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.elsaro.streaming.adec.Opus;

import java.io.IOException;

import app.rtp.PacketHandler;
import app.rtp.RtpReceiver;
import packet.Packet;

/**
 * The game's audio: the audio channel hands it each RTP packet, whose Opus payload is decoded and
 * written to an AudioTrack. MonitorThread runs the channel's receive loop until it is closed.
 */
public final class ConnectionMonitor implements PacketHandler {
    public RtpReceiver channel;
    public final Opus opus = new Opus();
    // 120 ms of 16-bit stereo, the longest Opus packet.
    private final byte[] pcm = new byte[5760 * Opus.GAME_CHANNELS * 2];
    private AudioTrack track;
    private volatile boolean stopped;

    @Override
    public void onPacket(Packet packet) {
        byte[] payload = packet.getPayload();
        int samples = opus.decodeBytes(payload, payload.length, pcm);
        // Read once: stop() may clear track on another thread between the check and the write.
        AudioTrack t = track;
        if (samples > 0 && t != null && !stopped) {
            // Samples per channel × 2 channels × 2 bytes; 480 samples give 1920 bytes.
            t.write(pcm, 0, samples * Opus.GAME_CHANNELS * 2);
        }
    }

    public void stop() {
        // Set first, so packets that arrive after stop() are not written.
        stopped = true;
        AudioTrack t = track;
        track = null;
        if (t != null) {
            t.stop();
            t.release();
        }
    }

    public final class MonitorThread extends Thread {
        @Override
        public void run() {
            int size = AudioTrack.getMinBufferSize(Opus.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack t = new AudioTrack(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build(),
                    new AudioFormat.Builder().setSampleRate(Opus.SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                    Math.max(size, 3840 * 4), AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
            t.play();
            // Published only after play(), so onPacket never writes to a track that has not
            // started.
            track = t;
            try {
                // Returns or throws only when the channel ends; the track is released by stop(),
                // not here.
                channel.receiveRtp();
            } catch (IOException | RuntimeException e) {
                // The channel was closed (or sent a packet that is not RTP): the audio ends.
            }
        }
    }
}
