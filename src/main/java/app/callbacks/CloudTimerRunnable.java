/*
 * Handles socket timer and queue events for the cloud activity, picked by mode. Mode 0 reopens the
 * last session screen. Mode 1 swaps the timeout for a 2-second deferred task. Mode 2 stops the
 * queue countdown and shows the found-machine fragment; its listener is built with the socket
 * callback's foundToken. Other modes return from the queue or modal screen to screen 1 when the
 * activity is not queued. Every mode except 0 cancels the activity's timeout first.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.SocketCallback;
import app.ui.QueueFragment;
import app.ui.VmFoundFragment;

public final class CloudTimerRunnable implements Runnable {
    public final int mode;
    public final SocketCallback socketCallback;

    public CloudTimerRunnable(SocketCallback socketCallback, int mode) {
        this.mode = mode;
        this.socketCallback = socketCallback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SocketCallback callback = socketCallback;
                CloudActivity activity = callback.activity;
                // Unlike the default path of CloudStateRunnable, this opens the last session
                // screen without checking whether it is attached and without starting a timeout.
                activity.openLastSession(activity.gameId, false);
                break;

            case 1:
                callback = socketCallback;
                activity = callback.activity;
                activity.cancelTimeout();
                // Replaces the timeout with a task delayed by 2 s. A task still pending is
                // cancelled first, so the reconnect runs once.
                activity.cancelPending();
                activity.pendingHandler = new Handler();
                // DeferredTask mode 3 is the same task that CloudStateRunnable posts in its mode
                // 3.
                Runnable r = new DeferredTask(activity, 3);
                activity.pendingRunnable = r;
                activity.pendingHandler.postDelayed(r, 2000L);
                break;

            case 2:
                callback = socketCallback;
                activity = callback.activity;
                activity.cancelTimeout();
                QueueFragment queueFragment = activity.queueFragment;
                // The found-machine screen opens only when the queue fragment is attached.
                // Otherwise nothing is shown, although the timeout is still cancelled. Its
                // countdown runs out to the timeout modal, its Play starts the found session.
                if (queueFragment != null && queueFragment.isAdded()) {
                    CountDownTimer timer = activity.queueFragment.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    VmFoundFragment found = new VmFoundFragment();
                    // The session request captures foundToken as it stands now, before the
                    // fragment is shown.
                    found.listener = new CloudSessionRequest(activity, callback.foundToken);
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity state has been saved, at the cost of losing it on restore.
                    activity.mFragmentManager.beginTransaction().replace(activity.fragmentContainerId, found).commitAllowingStateLoss();
                }
                break;

            default:
                callback = socketCallback;
                activity = callback.activity;
                activity.cancelTimeout();
                // While the activity is still queued, this mode only cancels the timeout.
                boolean queued = activity.queued;
                if (!queued) {
                    Fragment modal = activity.modalFragment;
                    // An attached modal takes priority. The screen is reset even if the queue
                    // fragment is detached, and any queue timer is cancelled without an isAdded
                    // check.
                    if (modal != null && modal.isAdded()) {
                        activity.currentScreen = 1;
                        activity.setNavBarColors();
                        activity.restoreNavSelection();
                        QueueFragment queue = activity.queueFragment;
                        if (queue != null) {
                            CountDownTimer timer = queue.timer;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } else {
                        // With no attached modal, the reset happens only when the queue fragment
                        // is attached. Otherwise the screen is left unchanged.
                        Fragment queue = activity.queueFragment;
                        if (queue != null && queue.isAdded()) {
                            activity.currentScreen = 1;
                            activity.setNavBarColors();
                            activity.restoreNavSelection();
                            QueueFragment shownQueue = activity.queueFragment;
                            if (shownQueue != null) {
                                CountDownTimer timer = shownQueue.timer;
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
