/*
 * Turns a loader status message into an error dialog on the stream activity.
 */
package app.callbacks;

import com.elsaro.streaming.UI.StreamActivity;

import app.holders.GameListLoader;

public final class StreamStatusListener implements GameListLoader.Listener {
    public final StreamActivity activity;

    public StreamStatusListener(StreamActivity streamActivity) {
        this.activity = streamActivity;
    }

    public final void onStatus(String message, boolean retry) {
        int status = retry ? 2 : 3;
        // A message containing "Oops" always gives type 0. Otherwise retry gives 2 and no retry
        // gives 3.
        int dialogType = message.contains("Oops") ? 0 : status;
        this.activity.showErrorDialog(dialogType, message);
    }
}
