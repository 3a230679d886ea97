package app.holders;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.api.model.GwAddress;
import com.elsaro.streaming.network.api.model.StreamingDetailsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.callback.GatewayListCallback;
import app.api.callback.StreamDetailsCallback;
import app.callbacks.CommandRunner;
import app.callbacks.IndexedRunnable;
import app.callbacks.StreamStatusListener;
import app.gateway.Gateway;
import app.gateway.GatewayProbe;
import app.metrics.StreamMetrics;
import app.network.CloudApiHolder;
import app.tasks.BackgroundTask;

/**
 * Takes a started session to a connected gateway: the session's details, then the gateway list
 * (the one the session start returned, or the service's), a TCP probe of every gateway, and the
 * fastest one handed to the activity's connectGateway. Failures go to statusListener, which is the
 * activity's StreamStatusListener.
 */
public final class GameListLoader implements GatewayProbe.ProbeListener {
    public interface Listener {
        void onStatus(String message, boolean retry);
    }

    /** The details reply's listener. */
    public static final class StreamDetailsHolder implements StreamDetailsCallback.StreamDetailsListener {
        public final GameListLoader loader;

        public StreamDetailsHolder(GameListLoader loader) {
            this.loader = loader;
        }

        public GameListLoader getLoader() {
            return loader;
        }

        public void onDetailsLoaded(StreamingDetailsResponse details) {
            GameListLoader loader = this.loader;
            // If a cancel came while the request was out, the reply is dropped.
            if (loader.cancelled.get()) {
                return;
            }
            loader.sessionInfo = details;
            loader.progress(60);
            // A list from the session start is used as it is. Only without one is the service
            // asked.
            if (loader.gateways != null && !loader.gateways.isEmpty()) {
                applyGateways(loader, loader.gateways);
                return;
            }
            GatewayListCallback callback = new GatewayListCallback();
            callback.listener = new GatewayListHandler(loader);
            CloudApiHolder.getTokenApi().getGwList().enqueue(callback);
        }
    }

    public final int gameId;
    public Listener statusListener;
    public AtomicBoolean launched = new AtomicBoolean(false);
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean loading = new AtomicBoolean(false);
    public volatile boolean running;
    /** Set when the loader gave up; a loader still running and not finished may be waited for. */
    public volatile boolean finished;
    /** The session's details once loaded; null while the session is still being set up. */
    public Object sessionInfo;
    public List<GwAddress> gateways;
    public final List<String> primaryNames = new ArrayList<>();
    public final List<String> secondaryNames = new ArrayList<>();
    public final List<Gateway> primaryGateways = new CopyOnWriteArrayList<>();
    public final List<Gateway> secondaryGateways = new CopyOnWriteArrayList<>();
    /**
     * This is guarded by this, and it counts answers and failures together against
     * gateways.size().
     */
    private int probed;

    public GameListLoader(int gameId) {
        this.gameId = gameId;
    }

    private StreamActivity activity() {
        // statusListener must be a StreamStatusListener, or this throws a ClassCastException.
        return ((StreamStatusListener) statusListener).activity;
    }

    private void progress(int value) {
        StreamActivity activity = activity();
        // This is always posted to the UI thread, so the probe thread may call it too.
        activity.runOnUiThread(new IndexedRunnable(statusListener, R.string.loading_connect, value, 0));
    }

    public void startStream(String sessionId) {
        // Progress goes to 30 here, to 60 when the details arrive and to 80 when probing starts.
        running = true;
        progress(30);
        StreamDetailsCallback callback = new StreamDetailsCallback();
        callback.listener = new StreamDetailsHolder(this);
        CloudApiHolder.getTokenApi().getStreamingDetails(sessionId).enqueue(callback);
    }

    /** Continues a session that already exists: its token is its id. */
    public void startWithToken(String token) {
        StreamActivity activity = activity();
        activity.onSessionStarted();
        // The id is set before startStream, so it is in place when the details reply comes.
        activity.streamId = token;
        startStream(token);
    }

    public void cancel() {
        // This only sets flags. Replies still in flight check cancelled and stop.
        cancelled.set(true);
        running = false;
    }

    /** Splits the gateways by priority and starts the probe; its results come to onResult. */
    public static void applyGateways(GameListLoader loader, List<GwAddress> list) {
        if (loader.cancelled.get()) {
            return;
        }
        // An empty list ends the loader with finished set and no retry offered.
        if (list == null || list.isEmpty()) {
            loader.finished = true;
            loader.statusListener.onStatus("Get sg list fail", false);
            return;
        }
        loader.gateways = list;
        // These are cleared so a second call does not mix in the previous round's gateways.
        loader.primaryNames.clear();
        loader.secondaryNames.clear();
        loader.primaryGateways.clear();
        loader.secondaryGateways.clear();
        for (GwAddress address : list) {
            (Boolean.TRUE.equals(address.getPriority()) ? loader.primaryNames : loader.secondaryNames)
                    .add(address.getAddress());
        }
        // This is reset before the thread starts, because results are counted from it.
        loader.probed = 0;
        loader.progress(80);
        GatewayProbe probe = new GatewayProbe(list, loader);
        probe.running = true;
        (probe.thread = new Thread(new CommandRunner(probe, 7))).start();
    }

    @Override
    public void onResult(Gateway gateway, int index) {
        (gateway.isPriority() ? primaryGateways : secondaryGateways).add(gateway);
        probed();
    }

    @Override
    public void onFailure() {
        probed();
    }

    /** After the last address: placeholders for the silent ones, then the best gateway is used. */
    private void probed() {
        synchronized (this) {
            // With 5 addresses, only the fifth result, answer or failure, gets past here.
            if (++probed < gateways.size()) {
                return;
            }
        }
        // Both placeholder passes run on this thread before the sort, the priority list first.
        new BackgroundTask(1, this, true).run();
        new BackgroundTask(1, this, false).run();
        // getAndSet lets only the first finished round connect. A cancel that came during probing
        // also stops here.
        if (cancelled.get() || launched.getAndSet(true)) {
            return;
        }
        notifyChanged();
        StreamActivity activity = activity();
        // After the sort, index 0 is the best gateway, and failover moves on from there.
        StreamMetrics.gatewayIndex.set(0);
        activity.gatewayUrl = StreamMetrics.gateways.get(0).getUrl();
        activity.connectGateway();
    }

    /** Publishes both lists, best first, as the order failover walks. */
    public void notifyChanged() {
        // The sources are copy-on-write lists, so copying while the probe thread adds gives a
        // consistent snapshot.
        List<Gateway> all = new ArrayList<>(primaryGateways);
        all.addAll(secondaryGateways);
        Collections.sort(all);
        // Clearing and refilling are two steps, so a reader in between sees an empty list.
        StreamMetrics.gateways.clear();
        StreamMetrics.gateways.addAll(all);
    }
}
