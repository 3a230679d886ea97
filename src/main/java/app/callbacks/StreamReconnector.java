package app.callbacks;

import messaging.MessageSender;
import app.metrics.StreamMetrics;
import app.settings.BandwidthHolder;
import app.video.VideoPlayer;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.wss.model.CommonModel;
import com.google.gson.GsonBuilder;

/**
 * Reacts to a session reconnect by confirming the stream key to the server and restarting the
 * stream worker with the new session id.
 */
public final class StreamReconnector implements MessageSender.ReconnectCallback {
    public final StreamActivity activity;

    public StreamReconnector(StreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reconnect(String sessionId) {
        StreamActivity activity = this.activity;
        CommonModel keyModel = new CommonModel();
        keyModel.setType("stream");
        keyModel.setAction("key");
        keyModel.setValue("ok");
        // The key acknowledgement is sent before the bandwidth limit, so the server receives "key"
        // first on every reconnect.
        MessageSender.send(activity.gson.toJson(keyModel, CommonModel.class));
        // A bandwidth of zero or below means no limit was chosen, so no bandwidth message is sent.
        if (BandwidthHolder.bandwidth > 0) {
            CommonModel bandwidthModel = new CommonModel();
            bandwidthModel.setType("stream");
            bandwidthModel.setAction("bandwidth");
            bandwidthModel.setValue(BandwidthHolder.bandwidth);
            MessageSender.send(new GsonBuilder().create().toJson(bandwidthModel, CommonModel.class));
        }
        // The stats ticker is stopped and cleared so that it cannot tick after the session has
        // been restored.
        if (activity.statsTicker != null) {
            activity.statsTicker.uiHandler.removeCallbacks(activity.statsTicker.statsTask);
            activity.statsTicker = null;
        }
        activity.runOnUiThread(new StreamUiTask(activity, 8));
        // A null key marks the first connection. Only a later reconnect restarts an existing
        // worker.
        if (activity.sessionKey == null) {
            activity.sessionKey = sessionId;
            activity.runOnUiThread(new StreamUiTask(activity, 2));
        } else {
            activity.sessionKey = sessionId;
            VideoPlayer player = activity.videoDecoder;
            if (player != null) {
                // restart the worker thread with the new session key
                player.sessionId = sessionId;
                // The old worker is interrupted and dropped before its replacement starts, so two
                // workers never run on the same player.
                player.scheduleThread.interrupt();
                player.scheduleThread = null;
                // The timestamp is taken just before the new worker starts, so that its startup
                // time is measured from this point.
                StreamMetrics.reconnectTime = System.currentTimeMillis();
                player.scheduleThread = player.new ScheduleThread();
                player.scheduleThread.start();
            }
        }
    }
}
