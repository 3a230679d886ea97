package state;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.wss.model.CommonModel;
import com.elsaro.streaming.stats.model.SysClient;
import com.elsaro.streaming.stats.model.SystemStatsValue;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import app.callbacks.CommandRunner;
import app.callbacks.StreamCallbacks;
import app.metrics.StreamMetrics;
import app.streaming.NetworkUtils;
import messaging.MessageSender;
import stats.ConnectionState;

/**
 * The stats ticker of one stream start: made by init, started 10 s later (DeferredTask code 9) once the
 * channels have settled, when it reports the device once and then ticks every second
 * (CommandRunner case 8). The activity keeps it so that a new key or the end of the stream can
 * stop it.
 */
public final class RetryTimer extends ConnectionState {
    public final int width;
    public final int height;
    public final int dpi;

    public RetryTimer(StreamActivity activity, int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.context = activity;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.gson = new GsonBuilder().create();
        // CommandRunner casts both listeners to StreamCallbacks without a null check.
        StreamCallbacks callbacks = new StreamCallbacks(activity);
        this.statsListener = callbacks;
        this.poorListener = callbacks;
        // Code 8 is the once-a-second tick; it is not posted until start().
        this.statsTask = new CommandRunner(this, 8);
    }

    /** Sends the system statistics, then starts the one-second ticks. */
    public final void start() {
        try {
            SystemStatsValue value = new SystemStatsValue();
            value.setScreen(Arrays.asList(width, height, dpi));
            // The context must be the StreamActivity the constructor was given; the renderer name
            // falls back to "unknown" when none is saved.
            value.setGpu(((StreamActivity) context).prefs.prefs.getString("GlRenderer", "unknown"));
            value.setCpu(Build.HARDWARE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            // totalMem is in bytes.
            value.setRAM(memory.totalMem);
            value.setSystem("Android " + Build.VERSION.RELEASE);
            value.setSystemLanguage(Locale.getDefault().getLanguage());
            value.setTimezone(TimeZone.getDefault().getID());
            value.setClient(new SysClient("android", "v.1.4.9"));
            value.setGateways(StreamMetrics.gateways);
            value.setNetworkStats(NetworkUtils.getNetworkStats(context));
            // From the queue's wait (when there was one) and from each channel's set-up to the
            // moment init had the stream running.
            if (StreamMetrics.pendingTime > 0) {
                // A pendingTime of 0 means there was no queue wait, so time_to_start stays unset.
                // With a wait, for example, 12000 - 9000 gives 3000.
                value.setTime_to_start(StreamMetrics.controlTimestamp - StreamMetrics.pendingTime);
            }
            value.setVideo_delay(StreamMetrics.controlTimestamp - StreamMetrics.videoTimestamp);
            value.setAudio_delay(StreamMetrics.controlTimestamp - StreamMetrics.audioTimestamp);
            CommonModel model = new CommonModel();
            model.setType("statistic");
            model.setAction("system");
            model.setValue(value);
            MessageSender.send(gson.toJson(model));
        } catch (Exception ignored) {
            // The report is best effort; the ticks start regardless.
        }
        // Posted outside the try, so a failed report never keeps the ticker from starting; it runs
        // on the main looper.
        uiHandler.post(statsTask);
    }
}
