/*
 * Runs one of several deferred actions as a Runnable, chosen by an integer type and applied to the
 * target object cast for that case. Cases 0 to 5 are short UI steps on activities, fragments and a
 * pager. Case 6 loops over microphone input until the recorder's recording flag clears, and case 7
 * opens a socket to each gateway address in turn, so both block whatever thread runs them. Case 8
 * is a statistics tick that reposts itself every second through the connection state's handler; it
 * sends a per-second packet, sends a fuller report every tenth tick, and updates the
 * poor-connection icon.
 */
package app.callbacks;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.auth.CongratsFragment;
import app.ui.GameInstalledListener;
import app.ui.SessionFragment;
import app.streaming.NetworkUtils;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.CloudActivity.SessionDeletedListener;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.adec.Opus;
import com.elsaro.streaming.network.api.model.GwAddress;
import com.elsaro.streaming.network.wss.model.CommonModel;
import com.elsaro.streaming.stats.model.Bitrate;
import com.elsaro.streaming.stats.model.FrameStatsPacket;
import com.elsaro.streaming.stats.model.Frames;
import com.elsaro.streaming.stats.model.Rtt;
import com.elsaro.streaming.stats.model.StreamStatsValue;
import com.google.gson.Gson;

import tasks.TaskRunnable;
import media.MicrophoneRecorder;
import app.gateway.Gateway;
import app.gateway.GatewayProbe;
import messaging.MessageSender;
import stats.ConnectionState;
import app.crash.CrashReporter;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class CommandRunner implements Runnable {
    /**
     * Picks the case in run, from 0 to 8; other values do nothing.
     */
    public final int type;
    /**
     * The object the chosen case works on, cast to that case's expected class.
     */
    public final Object target;

    public CommandRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    CloudActivity activity = ((CloudSessionRequest) target).activity;
                    // Opens the queue modal with a null first argument, the queue-time title, the
                    // failure message and the sad icon.
                    activity.openModalQueue(null, R.string.modal_queue_time_title, R.string.modal_queue_fail_mess, R.drawable.ic_sad);
                    return;
                }
            case 1:
                {
                    CloudActivity activity = ((SessionDeletedListener) target).activity;
                    // The account screen is opened before the snackbar, which is then shown in the
                    // activity's fragment container.
                    activity.openAccount();
                    activity.notifier.showInfoSnackbar(activity.mFragmentContainer, activity.getString(R.string.other_session_deleted));
                    return;
                }
            case 2:
                {
                    StreamErrorHandler callback = (StreamErrorHandler) target;
                    StreamActivity activity = callback.activity;
                    String title = activity.getString(R.string.unpriority_title);
                    // Shows the same status dialog as StreamModalTask's default case, with the
                    // unpriority texts and buttons.
                    StreamActivity.showStreamStatusDialog(activity, 20L, title, activity.getString(R.string.unpriority_desc),
                            activity.getString(R.string.unpriority_sub), activity.getString(R.string.unpriority_btn_ok),
                            activity.getString(R.string.unpriority_btn_cancel), 1);
                    return;
                }
            case 3:
                {
                    ViewPager2 pager = (ViewPager2) target;
                    // Passing false jumps straight to page 1 without a smooth scroll.
                    pager.setCurrentItem(1, false);
                    return;
                }
            case 4:
                {
                    SessionFragment owner = ((GameInstalledListener) target).owner;
                    // The button's animation flag is cleared before its background is swapped to
                    // the minus drawable.
                    SessionFragment.setActionButtonAnimating(owner, false);
                    owner.actionButton.setBackground(ResourcesCompat.getDrawable(owner.context.getResources(), R.drawable.minus_game_anim,
                            null));
                    return;
                }
            case 5:
                ((StartActivity) ((CongratsFragment) target).host).proceed();
                return;
            case 6:
                {
                    // Reads microphone frames and posts each Opus-encoded packet while recording is on
                    MicrophoneRecorder recorder = (MicrophoneRecorder) target;
                    // Recording starts before the loop. The recording flag is read again on each
                    // pass, so clearing it ends the loop after the current read.
                    recorder.audioRecord.startRecording();
                    short[] samples = new short[480];
                    byte[] encoded = new byte[3828];
                    while (recorder.recording.get()) {
                        recorder.audioRecord.read(samples, 0, 480);
                        Opus opus = recorder.encoder;
                        // With no encoder, samples are still read but dropped, and nothing is
                        // posted.
                        if (opus != null) {
                            int encodeBytes = opus.encodeBytes(samples, encoded);
                            // encodeBytes returns how many bytes of the shared buffer it filled.
                            // Those are copied into an exactly sized array because the buffer is
                            // overwritten on the next pass while the posted task still holds its
                            // packet. For example, 120 encoded bytes become a 120-byte packet.
                            byte[] packet = new byte[encodeBytes];
                            System.arraycopy(encoded, 0, packet, 0, encodeBytes);
                            TaskRunnable task = new TaskRunnable(3, recorder, packet);
                            recorder.host.handler.post(task);
                        }
                    }
                    return;
                }
            case 7:
                {
                    // Measures the TCP connect time to every gateway address
                    GatewayProbe probe = (GatewayProbe) target;
                    int index = 0;
                    AtomicReference<GatewayProbe.ProbeListener> listenerRef;
                    while (true) {
                        // The address list and listener reference are read again on each pass. For
                        // an empty list the loop still reads listenerRef once before breaking,
                        // which the cleanup below needs.
                        List<GwAddress> addresses = probe.addresses;
                        int size = addresses.size();
                        listenerRef = probe.listenerRef;
                        if (index >= size) {
                            break;
                        }
                        GwAddress address = addresses.get(index);
                        String addressUrl = address.getAddress();
                        boolean priority = address.getPriority();
                        try {
                            URL url = new URL(addressUrl);
                            // The host name is resolved before the start time is taken, so only
                            // the connect and close are timed.
                            String hostAddress = InetAddress.getByName(url.getHost()).getHostAddress();
                            long startTime = System.currentTimeMillis();
                            // An address without an explicit port makes getPort return -1. Socket
                            // rejects that port, so such an address is reported as a failure.
                            new Socket(hostAddress, url.getPort()).close();
                            // Reports the elapsed milliseconds, the address and its priority
                            // together with the list index. For example, a connect taking 42 ms at
                            // index 3 gives a Gateway with 42 for index 3.
                            listenerRef.get().onResult(new Gateway(System.currentTimeMillis() - startTime, addressUrl, priority),
                                    index);
                        } catch (Exception e) {
                            // A failure is reported without an index, so the listener only learns
                            // that one more address failed.
                            listenerRef.get().onFailure();
                        }
                        index++;
                    }
                    // After the last address, a probe still marked running is marked stopped, its
                    // thread is interrupted and the listener reference is cleared.
                    if (probe.running) {
                        probe.running = false;
                        probe.thread.interrupt();
                        listenerRef.set(null);
                    }
                    return;
                }
            case 8:
                {
                    // Runs once per second: collects stream statistics and reports them
                    ConnectionState state = (ConnectionState) target;
                    // The next tick is queued before any work, so ticks start about one second
                    // apart whatever this one costs.
                    state.uiHandler.postDelayed(state.statsTask, 1000L);
                    // The bytes counted since the last tick, times 8, give bits for that second.
                    // For example, 250000 bytes give 2000000.
                    int bitrate = (int) (ConnectionState.totalBytes - state.bitrateLastAppliedValue) * 8;
                    // Counts consecutive ticks with zero bitrate; any nonzero second resets it to
                    // 0.
                    state.zeroBitrateCounter = bitrate == 0 ? state.zeroBitrateCounter + 1 : 0;
                    ConnectionState.statsBitrate.add(bitrate);
                    state.bitrateLastAppliedValue = ConnectionState.totalBytes;
                    // Frames rendered since the previous tick give this second's fps value.
                    ConnectionState.statsFps.add(ConnectionState.renderedFrames - state.lastRenderedFrames);
                    int flaggedFrames = 0;
                    // Counts the frames that arrived (flagged slots) and clears them for the next
                    // second.
                    for (int frame = 0; frame < ConnectionState.statsFrameTimeArraySize; frame++) {
                        boolean[] frameTimes = ConnectionState.statsFrameTime;
                        flaggedFrames += frameTimes[frame] ? 1 : 0;
                        frameTimes[frame] = false;
                    }
                    // Masking keeps the difference within 0 to 65535. A sent count that wrapped
                    // from 65530 to 4 still gives 10.
                    int frameCount = (int) (ConnectionState.sentFrameCount - ConnectionState.lastSentFrameCount) & 0xffff;
                    // Percentage of frames lost: sent (group numbers) less arrived (flagged slots),
                    // e.g. 60 sent with 57 arrived gives floor(3*100/60)=5.
                    int frameRatio = (int) Math.floor((frameCount - flaggedFrames) * 100.0 / frameCount);
                    ConnectionState.lastSentFrameCount = ConnectionState.sentFrameCount;
                    int packetCount = 0xffff & (int) (ConnectionState.packetCount - ConnectionState.lastPacketCount);
                    // Percentage of packets lost: sent (packet numbers) less received, e.g. 200 sent and 190
                    // received gives 5.
                    int packetRatio = (int) Math.floor((packetCount - ConnectionState.packetsReceived) * 100.0 / packetCount);
                    ConnectionState.lastPacketCount = ConnectionState.packetCount;
                    // The per-second packet carries bitrate, the clamped frame and packet loss
                    // percentages, jitter, the overflow count, the arrived frame count and the
                    // current time in milliseconds.
                    FrameStatsPacket packet = new FrameStatsPacket("stream", "bitrate", bitrate, Math.max(frameRatio, 0),
                            Math.max(packetRatio, 0), ConnectionState.statsJitter, ConnectionState.statsOverflowCount, flaggedFrames, System.currentTimeMillis());
                    Gson gson = state.gson;
                    MessageSender.send(gson.toJson(packet));
                    ConnectionState.StatsListener statsListener = state.statsListener;
                    if (statsListener != null) {
                        // The rendered difference is taken before lastRenderedFrames is advanced
                        // below; taken after that, it would always be 0.
                        int renderedDiff = ConnectionState.renderedFrames - state.lastRenderedFrames;
                        StreamCallbacks statsCallbacks = (StreamCallbacks) statsListener;
                        StreamActivity statsActivity = statsCallbacks.activity;
                        statsActivity.runOnUiThread(new FrameStatsUiTask(statsActivity, flaggedFrames, renderedDiff));
                    }
                    state.lastRenderedFrames = ConnectionState.renderedFrames;
                    // Per-second counters are reset only after they have gone into the packet.
                    ConnectionState.statsOverflowCount = 0;
                    ConnectionState.packetsReceived = 0;
                    // Levels come from the lost-packet percentage: up to 10 is level 0, over 10 to
                    // 30 is 1, over 30 to 50 is 2, over 50 is 3.
                    double ratio = packetRatio;
                    if (ratio <= 10.0) {
                        state.poorConnectionLevel = 0;
                    } else if (ratio > 10.0 && ratio <= 30.0) {
                        state.poorConnectionLevel = 1;
                    } else if (ratio > 30.0 && ratio <= 50.0) {
                        state.poorConnectionLevel = 2;
                    } else if (ratio > 50.0) {
                        state.poorConnectionLevel = 3;
                    }
                    ConnectionState.PoorConnectionListener poorListener = state.poorListener;
                    int level = state.poorConnectionLevel;
                    StreamCallbacks poorCallbacks = (StreamCallbacks) poorListener;
                    StreamActivity activity = poorCallbacks.activity;
                    // Levels 1 to 3 post the matching poor-connection icon, and level 0 posts a
                    // StreamUiTask of type 1 instead.
                    if (level != 1) {
                        if (level != 2) {
                            if (level != 3) {
                                activity.runOnUiThread(new StreamUiTask(activity, 1));
                            } else {
                                activity.runOnUiThread(new ViewUpdateRunnable(activity, R.drawable.ic_poor_3, 1));
                            }
                        } else {
                            activity.runOnUiThread(new ViewUpdateRunnable(activity, R.drawable.ic_poor_2, 1));
                        }
                    } else {
                        activity.runOnUiThread(new ViewUpdateRunnable(activity, R.drawable.ic_poor_1, 1));
                    }
                    // Every tenth tick sends the accumulated statistics
                    if (++state.reportCounter >= 10) {
                        try {
                            CommonModel model = new CommonModel();
                            model.setType("statistic");
                            model.setAction("rtp");
                            StreamStatsValue value = new StreamStatsValue();
                            Rtt rtt = new Rtt();
                            rtt.setKeyboard(ConnectionState.keyboardRtt);
                            rtt.setController(ConnectionState.controllerRtt);
                            rtt.setMouse(ConnectionState.mouseRtt);
                            value.setRtt(rtt);
                            Bitrate bitrateStats = new Bitrate();
                            bitrateStats.setReal(ConnectionState.statsBitrate);
                            bitrateStats.setSet(ConnectionState.statsBitrateSet);
                            value.setBitrate(bitrateStats);
                            Frames frames = new Frames();
                            frames.setKey(ConnectionState.keyFrames);
                            frames.setDecoded(ConnectionState.renderedFrames);
                            frames.setTotal(ConnectionState.totalFrames);
                            frames.setRate(ConnectionState.statsFps);
                            value.setFrames(frames);
                            value.setMic(ConnectionState.microphoneEnabled);
                            value.setNetworkStats(NetworkUtils.getNetworkStats(state.context).getType());
                            value.setPage(ConnectionState.pageVisible ? "visible" : "hidden");
                            value.setPoorConnection(state.poorConnectionLevel);
                            model.setValue(value);
                            MessageSender.send(gson.toJson(model));
                            // Accumulated statistics are cleared only after a successful send.
                            state.clearStats();
                        } catch (Exception e) {
                            CrashReporter.getInstance().record(e);
                        }
                        // The counter resets even when building or sending the report failed, so
                        // the next attempt comes ten ticks later.
                        state.reportCounter = 0;
                    }
                    return;
                }
        }
    }
}
