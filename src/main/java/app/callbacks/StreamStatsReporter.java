/*
 * Stats and settings callback for the stream activity. reportStats sends a status message with the
 * client version, protocol and GPU renderer, then starts a bandwidth test against the current
 * gateway. The test result is moved to the UI thread, where the gateway's probed latency is shown
 * in the stats panel. If bandwidth or latency is poor while connected, streaming is paused and a
 * speed result fragment is added. applyStreamSettings sizes the aspect layout to the activity's
 * stream size and posts the settings' aspect ratio.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.ViewGroup;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.api.model.ServerStreamSettings;
import com.elsaro.streaming.network.wss.model.DxgcapStatsModel;
import com.elsaro.streaming.network.wss.model.ParamsModel;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gateway.Gateway;
import app.metrics.StreamMetrics;
import app.screen.SpeedResultFragment;
import app.speedtest.BandwidthTester;
import messaging.MessageSender;
import stats.ConnectionState;

public final class StreamStatsReporter implements MessageSender.StatsCallback {
    public final StreamActivity activity;

    public StreamStatsReporter(StreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reportStats() {
        StreamActivity activity = this.activity;
        DxgcapStatsModel dxgcapStatsModel = new DxgcapStatsModel();
        dxgcapStatsModel.setType("stream");
        dxgcapStatsModel.setAction("status");
        dxgcapStatsModel.setValue("ok");
        ParamsModel paramsModel = new ParamsModel();
        paramsModel.setVer("v.1.4.9");
        paramsModel.setProto(2);
        paramsModel.setType("android");
        dxgcapStatsModel.setParams(paramsModel);
        if (activity.prefs != null) {
            // Without preferences the GPU field stays unset. With preferences but no stored
            // renderer, "unknown" is sent.
            String glRenderer = activity.prefs.prefs.getString("GlRenderer", "unknown");
            paramsModel.setGpu(glRenderer);
        }
        MessageSender.send(activity.gson.toJson(dxgcapStatsModel, DxgcapStatsModel.class));
        BandwidthTester test = new BandwidthTester(activity.gatewayUrl);
        test.listener = new BandwidthTester.ResultListener() {
            @Override
            public void onResult(final long bandwidth) {
                // The test reports on its own thread; the warning is a fragment and view work.
                StreamStatsReporter.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StreamStatsReporter.this.onBandwidthResult(bandwidth);
                    }
                });
            }
        };
        test.start();
    }

    private void onBandwidthResult(long bandwidth) {
        String gatewayName = this.activity.gatewayUrl;
        // Latency is found by matching the activity's gateway URL against gateway names, ignoring
        // case. A null or empty list, or no match, gives 0.
        CopyOnWriteArrayList gateways = StreamMetrics.gateways;
        long gatewayLatency;
        if (gateways == null || gateways.isEmpty()) {
            gatewayLatency = 0;
        } else {
            Iterator<Gateway> iterator = StreamMetrics.gateways.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    gatewayLatency = 0;
                    break;
                }
                Gateway gateway = iterator.next();
                if (gatewayName.equalsIgnoreCase(gateway.getName())) {
                    gatewayLatency = gateway.getLatency();
                    break;
                }
            }
        }
        // The long is narrowed to int, so a latency beyond int range would wrap.
        int latency = (int) gatewayLatency;
        StreamActivity activity = this.activity;
        // The stats panel's latency is the gateway's, as the probe timed it.
        activity.runOnUiThread(new BandwidthTextRunnable(this, latency));
        // slow bandwidth or high latency: show the speed result screen once
        if (bandwidth < 10500000.0D || latency > 40) {
            if (ConnectionState.connectionStatus > 0 && !activity.paused && !activity.isFinishing) {
                // The paused flag set here is checked by the condition above, so further results
                // add no second fragment while it stays true.
                activity.paused = true;

                Bundle args = new Bundle();
                args.putLong("SpeedResultFragmentBand", bandwidth);
                args.putInt("SpeedResultFragmentLatency", latency);
                SpeedResultFragment fragment = new SpeedResultFragment();
                fragment.setArguments(args);
                // RemoteConfigFetchTask mode 0 receives the activity and the fragment, and becomes
                // the fragment's listener.
                fragment.listener = new RemoteConfigFetchTask(0, activity, fragment);
                activity.setControlsLayoutVisible(false);
                activity.updateStatsToggle(false);
                // When the fragment manager is missing or destroyed, the fragment is not added,
                // but paused stays set and the controls stay hidden.
                if (activity.fragmentManager != null && !activity.fragmentManager.isDestroyed()) {
                    activity.fragmentManager.beginTransaction()
                            .add(activity.containerId, fragment)
                            .commitAllowingStateLoss();
                }
            }

        }
    }

    @Override
    public void applyStreamSettings(ServerStreamSettings settings) {
        StreamActivity activity = this.activity;

        // Everything below runs in one try block. An exception, for instance a missing
        // playMovie_afl view, ends the method with nothing posted.
        try {
            // The aspect layout is looked up once and cached on the activity, and the activity is
            // registered as its aspect listener.
            if (activity.aspectLayout == null) {
                activity.aspectLayout = activity.findViewById(R.id.playMovie_afl);
                activity.aspectLayout.setAspectListener(activity);
            }

            int width = settings.getWidth();
            int height = settings.getHeight();
            // The layout size comes from the activity's stream size, while the ratio comes from
            // the server's width and height. Both are applied together on the UI thread.
            ViewGroup.LayoutParams layoutParams = activity.aspectLayout.getLayoutParams();
            layoutParams.width = activity.streamWidth;
            layoutParams.height = activity.streamHeight;
            activity.runOnUiThread(new AspectRatioRunnable(this, layoutParams, width, height));
        } catch (Exception e) {
        }

    }
}
