package app.callbacks;

import android.view.View;

import com.elsaro.streaming.UI.StreamActivity;

/**
 * The stats panel's fps figures for the last second: frames that arrived (stream fps) and frames
 * the decoder got (decode fps). Shown only while the panel is.
 */
public final class FrameStatsUiTask implements Runnable {
    public final StreamActivity activity;
    /**
     * Both counts are fixed when the task is posted, so the panel shows that second's values even
     * if the counters move on.
     */
    public final int receivedFrames;
    public final int decodedFrames;

    public FrameStatsUiTask(StreamActivity activity, int receivedFrames, int decodedFrames) {
        this.activity = activity;
        this.receivedFrames = receivedFrames;
        this.decodedFrames = decodedFrames;
    }

    @Override
    public void run() {
        StreamActivity activity = this.activity;
        // While the panel is hidden the counts are dropped. Nothing is stored for later.
        if (activity.statsLayout.getVisibility() == View.VISIBLE) {
            activity.streamFpsText.setText(String.valueOf(receivedFrames));
            activity.decodeFpsText.setText(String.valueOf(decodedFrames));
        }
    }
}
