package app.callbacks;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.input.VirtualController.VirtualController;
import com.elsaro.streaming.network.api.model.SettingsUdp;

import messaging.MessageSender;
import stats.ConnectionState;

/**
 * The stream screen's side of the control channel and the stats ticker: takes the UDP endpoints
 * the gateway names and reacts to a lost socket. The ticker and the virtual pad cast their
 * listeners back to this class to reach the activity.
 */
public final class StreamCallbacks implements MessageSender.StreamCallback, MessageSender.ConnectionCallback,
        ConnectionState.StatsListener, ConnectionState.PoorConnectionListener, VirtualController.StreamCallback {
    public final StreamActivity activity;

    public StreamCallbacks(StreamActivity activity) {
        this.activity = activity;
    }

    /** Stored only; the channels are opened or re-pointed by init when the key follows. */
    @Override
    public void onUdpSettings(SettingsUdp settings) {
        activity.host = settings.getIp();
        activity.audioPort = settings.getAudioport();
        activity.videoPort = settings.getVideoport();
    }

    /**
     * The first loss since the last good start goes to the reserve gateway; a second one, or one
     * before the stream ever started, is a connection error.
     */
    @Override
    public void onConnectionLost(String reason) {
        StreamActivity activity = this.activity;
        // A loss after the stream ended, or while the screen is finishing, is part of the teardown
        // and not an error.
        if (activity.streamEnded || activity.isFinishing) {
            return;
        }
        // A null key means the stream never started. The count rises before the switch is posted,
        // so a second loss that comes before the switch runs goes to the error dialog.
        if (activity.sessionKey != null && activity.retryCount == 0) {
            activity.retryCount++;
            // This is code 10, which calls restartStream on the UI thread.
            activity.runOnUiThread(new StreamUiTask(activity, 10));
        } else {
            activity.showErrorDialog(2, "connection lost " + reason);
        }
    }
}
