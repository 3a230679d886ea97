package app.ui;

import android.app.Activity;

import app.callbacks.SpeedResultRunnable;
import app.speedtest.BandwidthTester;

/**
 * Sends the measured bandwidth (bits per second) to the UI thread, where the speed test's result
 * is shown.
 */
public final class ProgressForwarder implements BandwidthTester.ResultListener {

    public final GatewayCallback callback;

    public ProgressForwarder(GatewayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(final long progress) {
        Activity activity = callback.fragment.getActivity();
        // A result after the fragment is detached is dropped.
        if (activity != null) {
            activity.runOnUiThread(new SpeedResultRunnable(this, 1, progress));
        }
    }
}
