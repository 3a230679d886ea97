/*
 * Pairs a codec input ByteBuffer with the codec's index for it, plus a size that the caller sets
 * after writing, and can print the first bytes in hex.
 */
package app.video;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class CodecInputBuffer {
    public final ByteBuffer buffer;
    public final int index;
    public int size;

    public CodecInputBuffer(ByteBuffer buffer, int index) {
        this.buffer = buffer;
        this.index = index;
    }

    @Override
    @NonNull
    public final String toString() {
        // This copies at most 16 bytes from the start, so size must not exceed the buffer's limit
        // or get throws; the position is saved and restored to leave the writer's place unchanged.
        final byte[] bytes = new byte[Math.min(16, size)];
        final int x = buffer.position();
        ((Buffer) buffer).position(0);
        buffer.get(bytes);
        ((Buffer) buffer).position(x);
        // BigInteger drops leading zero bytes, so bytes 00 00 01 print as [1], and size 0 prints
        // [0].
        return "[" + new BigInteger(1, bytes).toString(16) + "], size: " + size + "";
    }
}
