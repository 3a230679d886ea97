/*
 * Pulls decoded frames out of the VideoPlayer's codec on its own thread until the player's stopped
 * flag is set. Each pass waits up to 50 ms for output, then drains everything already queued, so
 * only the newest frame reaches the surface. It also records the codec's output format when that
 * changes.
 */
package app.video;

import android.media.MediaCodec;

import java.util.Objects;

public final class OutputDrainThread extends Thread {

    public final VideoPlayer player;

    public OutputDrainThread(final VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        while (true) {
            if (player.stopped.get()) {
                break;
            }

            // Until the start thread sets codecState to 1, the loop retries at once without
            // waiting.
            if (player.codec == null || player.codecState.get() != 1) {
                continue;
            }

            // An exception from the codec ends only the current pass, and the loop goes back to
            // checking the stopped flag.
            try {
                final int index = player.codec.dequeueOutputBuffer(player.bufferInfo, 50000L);

                if (index >= 0) {

                    // release every older frame unrendered and render only the newest one
                    int x = index;
                    int _index;
                    // A zero timeout takes only buffers that are already waiting. For example, if
                    // indices 2, 5 and 7 are ready, 2 and 5 are released without rendering and 7
                    // is shown.
                    while ((_index = player.codec.dequeueOutputBuffer(player.bufferInfo, 0L)) >= 0) {
                        player.codec.releaseOutputBuffer(x, false);
                        x = _index;
                    }

                    // Passing System.nanoTime() as the render timestamp asks the codec to display
                    // the frame right away.
                    player.codec.releaseOutputBuffer(x, System.nanoTime());
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    player.outputFormat = player.codec.getOutputFormat();
                    Objects.toString(player.outputFormat);
                }
            } catch (Exception e) {
            }
        }
    }
}
