/*
 * Applies a stream's size to the stream activity's aspect layout on whichever thread runs it. The
 * stats reporter builds it from the server settings' width and height and posts it to the UI
 * thread.
 */
package app.callbacks;

import android.view.ViewGroup;

import com.elsaro.streaming.UI.StreamActivity;

public final class AspectRatioRunnable implements Runnable {
    public final StreamStatsReporter reporter;
    public final ViewGroup.LayoutParams layoutParams;
    public final int width; public final int height;

    public AspectRatioRunnable(StreamStatsReporter reporter, ViewGroup.LayoutParams layoutParams, int width, int height) {
        this.reporter = reporter;
        this.layoutParams = layoutParams;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        StreamActivity activity = reporter.activity;
        ViewGroup.LayoutParams params = layoutParams;
        // Width is widened to double before dividing, so 1280 by 720 gives about 1.78 rather than
        // 1. A height of 0 gives Infinity or NaN instead of throwing.
        double ratio = (double) width / height;
        activity.aspectLayout.setLayoutParams(params);
        activity.aspectLayout.setAspectRatio(ratio);
    }
}
