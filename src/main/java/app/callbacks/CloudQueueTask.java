package app.callbacks;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import app.metrics.StreamMetrics;

/**
 * Delayed queue work of the cloud activity. Mode 0 is the queue timeout, armed at each queue
 * state: it shows the timeout modal only when no newer state came in the 20 s since (each state
 * arms a new one as the activity's timeoutRunnable; cancelTimeout zeroes StreamMetrics.pendingTime).
 * The handler's clock, not the wall clock, measures the 20 s.
 */
public final class CloudQueueTask implements Runnable {
    public final CloudActivity activity;
    public final int mode;

    public CloudQueueTask(CloudActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Modes other than 0 do nothing.
        switch (mode) {
            case 0:
                // Checked by identity: a task replaced by a newer timeoutRunnable does nothing
                // even if it still fires.
                if (StreamMetrics.pendingTime > 0 && activity.timeoutRunnable == this) {
                    // Cancelled before the modal opens. This zeroes pendingTime, so a repeat run
                    // of this task does nothing.
                    activity.cancelTimeout();
                    activity.openModalQueue(null, R.string.modal_queue_time_title, R.string.modal_queue_fail_mess, R.drawable.ic_sad);
                }
                break;
        }
    }
}
