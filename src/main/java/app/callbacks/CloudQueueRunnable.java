/*
 * Reacts to a queue failure reported through the socket callback by showing the cloud activity's
 * queue modal with the given error text. Mode 0 shows the generic failure message. Every other
 * mode also stops a running queue countdown and shows the removed-from-queue message.
 */
package app.callbacks;

import android.os.CountDownTimer;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.SocketCallback;
import app.ui.QueueFragment;

public final class CloudQueueRunnable implements Runnable {
    public final int mode;
    public final SocketCallback socketCallback;
    public final String error;

    public CloudQueueRunnable(SocketCallback socketCallback, String error, int mode) {
        this.mode = mode;
        this.socketCallback = socketCallback;
        this.error = error;
    }

    @Override
    public void run() {
        String error = this.error;
        switch (mode) {
            case 0:
                SocketCallback callback = socketCallback;
                CloudActivity activity = callback.activity;
                // The timeout is cancelled before the modal opens, so it cannot run after the
                // failure has been shown.
                activity.cancelTimeout();
                activity.openModalQueue(
                        error,
                        R.string.modal_queue_fail_title,
                        R.string.modal_queue_fail_mess,
                        0);
                break;

            default:
                callback = socketCallback;
                activity = callback.activity;
                activity.cancelTimeout();
                QueueFragment queueFragment = activity.queueFragment;
                // The countdown is cancelled only when the queue fragment exists and is attached.
                // A detached fragment's timer is left as it is.
                if (queueFragment != null && queueFragment.isAdded()) {
                    CountDownTimer timer = activity.queueFragment.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                activity.openModalQueue(
                        error,
                        R.string.modal_queue_fail_title,
                        R.string.modal_queue_removed_mess1,
                        0);
                break;
        }
    }
}
