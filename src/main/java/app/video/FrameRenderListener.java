/*
 * Turns each rendered frame's presentation time into a frame count, compares it with
 * ConnectionState.sentFrameCount and stores the clamped gap in ConnectionState.frameRenderDelay.
 */
package app.video;

import android.media.MediaCodec;

import stats.ConnectionState;

public final class FrameRenderListener implements MediaCodec.OnFrameRenderedListener {
    @Override
    public final void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
        long frameTime = presentationTimeUs / 1500L;
        long latestTime = ConnectionState.sentFrameCount;
        // distance between the latest timestamp and the rendered frame, wrapping at 16 bits
        int delay = (int) (latestTime >= frameTime ? latestTime - frameTime : 65536L - (frameTime - latestTime) & 0xffffL);
        // With a sent count of 100 and a frame count of 95, the gap is 5 and 3 is stored; a
        // wrapped frame count of 65534 against a sent count of 3 also gives 5. Gaps above 20 or
        // below 0 store -1.
        if (delay <= 20 && delay >= 0) {
            delay -= 2;
        } else {
            delay = -1;
        }
        ConnectionState.frameRenderDelay = delay;
    }
}
