/*
 * Applies a socket-reported state change to the cloud activity, chosen by mode. The modes share
 * the activity's queued, wasQueued and restoreNeeded flags and two handler slots:
 * timeoutHandler/timeoutRunnable for a 20-second timeout, and pendingHandler/pendingRunnable for a
 * 2-second deferred task. Mode 1 ends queueing and then either opens game details or restores
 * navigation. Mode 2 records whether the user was queued. Mode 3 schedules a deferred task and
 * opens the fallback. Other modes start the timeout and open the last session screen.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.SocketCallback;
import app.metrics.StreamMetrics;
import app.ui.QueueFragment;

public final class CloudStateRunnable implements Runnable {
    public final int mode;
    public final SocketCallback socketCallback;

    public CloudStateRunnable(SocketCallback socketCallback, int mode) {
        this.mode = mode;
        this.socketCallback = socketCallback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SocketCallback callback = socketCallback;
                CloudActivity activity = callback.activity;
                activity.cancelPending();
                break;

            case 1:
                callback = socketCallback;
                activity = callback.activity;
                activity.cancelTimeout();
                QueueFragment queueFragment = activity.queueFragment;
                if (queueFragment != null && queueFragment.isAdded()) {
                    CountDownTimer timer = activity.queueFragment.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                // Game details open only when the activity was queued for a game id above 0.
                // Otherwise the navigation selection is restored.
                if (activity.queued && activity.gameId > 0) {
                    activity.openGameDetails();
                } else {
                    activity.restoreNavSelection();
                }
                // Both queue flags are cleared only after the branch, because the branch reads
                // queued.
                activity.wasQueued = false;
                activity.queued = false;
                break;

            case 2:
                callback = socketCallback;
                activity = callback.activity;
                boolean queued = activity.queued;
                // wasQueued takes the current value of queued. Mode 2 does not change queued
                // itself.
                activity.wasQueued = queued;
                activity.cancelPending();
                // restoreNeeded is consumed once: navigation is restored if the flag was set, and
                // the flag is cleared either way.
                if (activity.restoreNeeded) {
                    activity.restoreNavSelection();
                }
                activity.restoreNeeded = false;
                break;

            case 3:
                callback = socketCallback;
                activity = callback.activity;
                // While restoreNeeded is set, mode 3 does nothing at all.
                if (!activity.restoreNeeded) {
                    // A non-null pendingRunnable is left in place, so a second mode-3 event posts
                    // no extra task while the slot is filled.
                    if (activity.pendingRunnable == null) {
                        activity.pendingHandler = new Handler();
                        Runnable r = new DeferredTask(activity, 3);
                        activity.pendingRunnable = r;
                        activity.pendingHandler.postDelayed(r, 2000L);
                    }
                    activity.cancelTimeout();
                    activity.openFallback();
                }
                break;

            default:
                callback = socketCallback;
                activity = callback.activity;
                // The entry time is recorded in StreamMetrics before the timeout is posted.
                StreamMetrics.pendingTime = System.currentTimeMillis();
                activity.timeoutHandler = new Handler();
                Runnable timeout = new CloudQueueTask(activity, 0);
                activity.timeoutRunnable = timeout;
                // If nothing cancels timeoutRunnable first, CloudQueueTask mode 0 runs after 20000
                // ms.
                activity.timeoutHandler.postDelayed(timeout, 20000L);

                Fragment lastSessionFragment = activity.lastSessionFragment;
                // The last session screen opens only if it is not already attached, so a second
                // copy is never added.
                if (lastSessionFragment == null || !lastSessionFragment.isAdded()) {
                    activity.openLastSession(activity.gameId, false);
                }
                break;
        }
    }
}
