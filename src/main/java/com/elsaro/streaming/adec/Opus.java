package com.elsaro.streaming.adec;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

/**
 * Opus at 48 kHz through Concentus: the microphone is encoded mono (frames of 480 samples,
 * 10 ms), the game's audio decoded as stereo. Encoder and decoder are made on first use.
 */
public final class Opus {
    public static final int SAMPLE_RATE = 48000;
    public static final int GAME_CHANNELS = 2;

    private OpusEncoder encoder;
    private OpusDecoder decoder;

    /** Returns the packet's length in out, 0 when the frame could not be encoded. */
    public int encodeBytes(short[] pcm, byte[] out) {
        try {
            if (encoder == null) {
                // Mono, as the microphone records it; the VOIP application tunes Opus for speech.
                encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            }
            // The whole pcm array is one frame, so its length must be a valid Opus frame size,
            // such as 480.
            return encoder.encode(pcm, 0, pcm.length, out, 0, out.length);
        } catch (OpusException e) {
            return 0;
        }
    }

    public void releaseEncoder() {
        // Dropped, not closed: the next encodeBytes builds a fresh encoder with no history.
        encoder = null;
    }

    /**
     * Decodes one packet into interleaved stereo 16-bit little-endian samples, as AudioTrack takes
     * them; returns the samples per channel, 0 for a packet that is not Opus.
     */
    public int decodeBytes(byte[] packet, int length, byte[] pcm) {
        try {
            if (decoder == null) {
                decoder = new OpusDecoder(SAMPLE_RATE, GAME_CHANNELS);
            }
            // The room is counted in samples per channel: pcm.length / 4. A 23040-byte buffer
            // gives 5760.
            return decoder.decode(packet, 0, length, pcm, 0, pcm.length / (2 * GAME_CHANNELS), false);
        } catch (OpusException e) {
            // A bad packet yields 0 and the caller skips it; the decoder is kept for the next
            // packet.
            return 0;
        }
    }
}
