/*
 * Writes a number into the stream activity's latency text only while the stats panel is visible.
 * The stats reporter passes the gateway latency as the bandwidth argument.
 */
package app.callbacks;

import android.view.View;

import com.elsaro.streaming.UI.StreamActivity;

public final class BandwidthTextRunnable implements Runnable {
    public final StreamStatsReporter reporter;
    public final long bandwidth;

    public BandwidthTextRunnable(StreamStatsReporter reporter, long bandwidth) {
        this.reporter = reporter;
        this.bandwidth = bandwidth;
    }

    @Override
    public void run() {
        StreamActivity activity = reporter.activity;
        long value = bandwidth;
        // While the panel is hidden, the text keeps the last value it showed.
        if (activity.statsLayout.getVisibility() == View.VISIBLE) {
            activity.latencyText.setText(String.valueOf(value));
        }
    }
}
