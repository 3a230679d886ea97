/*
 * Handles a no-resources error from the messaging layer for the stream activity. It first tries
 * another gateway. If none is left while the connection status is 0 and a session start is still
 * running, it cancels the start timeout and hands over to CommandRunner mode 2. Otherwise it logs
 * the error and posts an expired or a generic error task to the UI thread.
 */
package app.callbacks;

import android.os.Handler;

import com.elsaro.streaming.UI.StreamActivity;

import app.holders.GameListLoader;
import messaging.MessageSender;
import stats.ConnectionState;

public final class StreamErrorHandler implements MessageSender.ResourceErrorCallback {
    public final StreamActivity activity;

    public StreamErrorHandler(StreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceError(String key, String serverAddr, String sessionId, String error) {
        StreamActivity activity = this.activity;
        // The buildReserveGateway entry is excluded before a new gateway is selected. When a
        // gateway is selected, the handler reconnects and does nothing more.
        activity.excludedGateways.add(activity.buildReserveGateway());
        if (activity.selectNextGateway()) {
            activity.connectGateway();
            return;
        }

        if (ConnectionState.connectionStatus == 0) {
            GameListLoader sessionStarter = activity.sessionStarter;
            if (sessionStarter != null && sessionStarter.running && !sessionStarter.finished) {
                Handler handler = activity.timeoutHandler;
                if (handler != null) {
                    StreamUiTask timeoutTask = activity.timeoutTask;
                    if (timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                }
                activity.runOnUiThread(new CommandRunner(this, 2));
                return;
            }
        }
        // Once the activity is finishing, nothing is logged or shown.
        if (!activity.isFinishing) {
            activity.eventLogger.log(
                    activity.nullSessionId,
                    "no resources error " + error
            );
            // The error must be non-null because contains is called on it. Text containing
            // "expired" gets DeferredTask mode 5. Any other text gets StreamActionTask mode 1 with
            // the key, server and session ids.
            if (error.contains("expired")) {
                activity.runOnUiThread(new DeferredTask(this, 5));
            } else {
                activity.runOnUiThread(new StreamActionTask(1, this, key, serverAddr, sessionId));
            }
        }
    }
}
