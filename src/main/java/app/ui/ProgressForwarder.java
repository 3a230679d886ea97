package app.ui;

import android.app.Activity;

import app.callbacks.SpeedResultRunnable;
import app.speedtest.SpeedMeter;

/**
 * Sends speed-meter progress to the UI thread.
 */
public final class ProgressForwarder implements SpeedMeter.ProgressListener {

    public final GatewayCallback callback;

    public ProgressForwarder(GatewayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onProgress(final long progress) {
        Activity activity = callback.fragment.getActivity();
        // Progress after the fragment is detached is dropped.
        if (activity != null) {
            activity.runOnUiThread(new SpeedResultRunnable(this, 1, progress));
        }
    }
}
