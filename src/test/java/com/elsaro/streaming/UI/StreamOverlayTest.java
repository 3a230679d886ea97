package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.click;
import static testing.Ui.shown;
import static testing.Ui.waitFor;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsaro.streaming.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gateway.Gateway;
import app.metrics.StreamMetrics;
import app.streaming.ArgKeys;
import messaging.MessageSender;
import stats.ConnectionState;
import stubs.CloudStandIn;
import stubs.GatewayStandIn;
import stubs.GatewayVideo;
import testing.Ui;

/**
 * The stream screen's overlays on a stream started against the stand-ins: the controls menu, the
 * stats panel and its ticker, the poor-connection icon, the slow-connection warning and the
 * countdown dialog. The ticker runs on the main looper's clock, so a test moves that clock only
 * where it means a tick to happen.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamOverlayTest {
    /**
     * The client's reply to the gateway's key message. start() waits for the gateway to receive
     * it.
     */
    private static final String KEY_ACK = "{\"type\":\"stream\",\"action\":\"key\",\"value\":\"ok\"}";
    /**
     * The same name must register both the codec's capabilities and its shadow decoder, or no
     * decoder is found for video/avc.
     */
    private static final String CODEC = "c2.android.avc.decoder";
    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    private ActivityController<StreamActivity> controller;
    private StreamActivity activity;
    private GatewayVideo video;
    /**
     * A new instance per test, so it starts at 0. It numbers the frames sent, and the even ones
     * are key frames.
     */
    private int frames;

    @AfterClass
    public static void stopStandIns() throws Exception {
        gateway.shutdown();
        cloud = null;
    }

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = CloudStandIn.start();
            gateway = GatewayStandIn.start();
        }
        // Set for every test, so the warning test's 500000 goes no further than that test.
        gateway.data.addProperty("speedtest_bytes_per_second", 0);
        Ui.streamFrom(cloud, gateway);

        // The video path's counters are process-wide; each stream here starts from none.
        ConnectionState.sentFrameCount = ConnectionState.lastSentFrameCount = 0;
        ConnectionState.packetCount = ConnectionState.lastPacketCount = 0;
        ConnectionState.packetsReceived = ConnectionState.renderedFrames = 0;
        ConnectionState.totalBytes = 0;
        // Marks which FEC groups arrived, one slot per group number modulo the array size.
        Arrays.fill(ConnectionState.statsFrameTime, false);

        // The host's decoder: a video/avc codec that passes each unit on.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(CODEC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .build())
                .build());
        // Input and output buffers of 64 KiB, and the codec copies each unit unchanged. The
        // largest unit sent here, 8 * 1408 - 100 = 11164 bytes, fits.
        ShadowMediaCodec.addDecoder(CODEC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        // Null when a test failed before start(). Running the full lifecycle ends the stream
        // before the next test starts its own.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        // The control channel is static, so each test's stream has to open its own.
        MessageSender.disconnect();
        // Static. The menu test turns it on.
        ConnectionState.microphoneEnabled = false;
        // The countdown tests pause frames, and later tests need them running again.
        ShadowChoreographer.setPaused(false);
    }

    /** Starts a stream by game id and waits until init has set up its channels. */
    private void start() throws Exception {
        // A ping an earlier stream left on the gateway's video port is not this stream's.
        gateway.video.setSoTimeout(1);
        // With a 1 ms timeout, the loop ends at the first gap in arriving datagrams.
        try {
            while (true) gateway.video.receive(new DatagramPacket(new byte[64], 64));
        } catch (SocketTimeoutException drained) {
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class);
        intent.putExtra(ArgKeys.streamingId, 101);
        controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> gateway.received.contains(KEY_ACK));
        // Uses until rather than waitFor, because waitFor's settle moves the clock 100 ms per turn
        // and so brings the ticker's first tick nearer.
        until(() -> activity.videoChannel != null);
    }

    /** The host's surface comes up and the gateway's video starts: it takes the client's ping. */
    private void play() throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(activity.videoSurface)).getFakeSurfaceHolder();
        // A copy, so a callback that changes the holder's list during the call does not break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        video = new GatewayVideo(gateway.data.get("key").getAsString(), gateway.video);
        video.accept();
    }

    /**
     * Sends the next frame (every other one a key frame) as one FEC group of data shards and a
     * parity one, less those named.
     */
    private void send(int dataShards, Integer... dropped) throws Exception {
        // The unit fills exactly dataShards shards, plus one parity packet. For example, 2 shards
        // gives 2716 bytes in 3 packets.
        List<byte[]> packets = video.frame(GatewayVideo.accessUnit(frames, frames % 2 == 0, dataShards * 1408 - 100), 1);
        // Incremented after the frame is built, so frame 0 is the first key frame.
        frames++;
        for (int i = 0; i < packets.size(); i++) {
            // Indices into this frame's own packet list, not stream-wide packet numbers.
            if (!Arrays.asList(dropped).contains(i)) video.send(packets.get(i));
        }
    }

    /**
     * Runs what is due on the main looper, without moving its clock, until the condition holds or
     * ten seconds of real time pass (the video path works on its own threads).
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Moves the main looper's clock on: the ticker starts 10 s after init, then ticks each second. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int drawable(ImageView view) {
        // The resource the drawable was inflated from, which can be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Job 1: the controls menu.

    @Test
    public void menuButtonsDoWhatTheirCasesSay() throws Exception {
        start();
        click(activity, R.id.ib_show_controls);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        click(activity, R.id.ib_controls_stats);
        assertEquals(View.VISIBLE, activity.statsLayout.getVisibility());
        click(activity, R.id.ib_controls_stats);
        assertEquals(View.GONE, activity.statsLayout.getVisibility());

        click(activity, R.id.ib_controls_keyboard);
        assertEquals(View.VISIBLE, activity.keyboardContainer.getVisibility());
        click(activity, R.id.ib_hide_keyboard);
        assertEquals(View.GONE, activity.keyboardContainer.getVisibility());

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "Hi"));
        click(activity, R.id.ib_controls_clipboard);
        // Waits for one of the paste's key messages, then requires all three. The received list is
        // shared with earlier sends.
        waitFor(() -> gateway.received.contains("{\"isPressed\":false,\"code\":73,\"action\":\"button\",\"type\":\"keyboard\"}"));
        assertTrue(gateway.received.containsAll(List.of(
                "{\"isPressed\":true,\"code\":16,\"action\":\"button\",\"type\":\"keyboard\"}",
                "{\"isPressed\":true,\"code\":72,\"action\":\"button\",\"type\":\"keyboard\"}",
                "{\"isPressed\":false,\"code\":73,\"action\":\"button\",\"type\":\"keyboard\"}")));

        click(activity, R.id.ib_controls_more);
        assertEquals(View.VISIBLE, activity.controlsSubLayout.getVisibility());
        // Granted before the toggle, so the microphone really turns on. tearDown resets the static
        // flag.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, R.id.tv_controls_microphone);
        assertEquals(activity.getString(R.string.microphone_enabled), activity.microphoneText.getText().toString());
        click(activity, R.id.tv_controls_vibro);
        // 0.5 is the dimmed alpha the vibration toggle leaves.
        assertEquals(0.5f, activity.vibroText.getAlpha(), 0f);

        click(activity, R.id.ib_arrow_controls);
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.showControlsButton.getVisibility());

        // The arrow hid the menu, so it is reopened before each further item.
        click(activity, R.id.ib_show_controls);
        click(activity, R.id.ib_controls_gamepad);
        waitFor(() -> gateway.received.stream().anyMatch(m -> m.contains("\"type\":\"controller\",\"action\":\"connected\"")));
        assertTrue(gateway.received.stream().anyMatch(m -> m.contains("\"type\":\"controller\",\"action\":\"connected\"")));

        click(activity, R.id.ib_show_controls);
        click(activity, R.id.tv_controls_shut_down);
        // Shutting down asks for confirmation in a dialog first.
        waitFor(() -> activity.findViewById(R.id.btn_dialog_ok) != null);
        assertTrue(activity.findViewById(R.id.btn_dialog_ok) != null);
    }

    // Job 2: the stats panel and the ticker's messages.

    @Test
    public void statsPanelShowsTheLastSecondsFramesAndTheReportsReachTheGateway() throws Exception {
        start();
        click(activity, R.id.ib_show_controls);
        click(activity, R.id.ib_controls_stats);
        // Ten seconds starts the ticker before any frame, so the first tick sees all three frames.
        idle(10);
        // The probe timed the gateway at 25 ms (a connect on this machine takes next to none).
        StreamMetrics.gateways.set(0, new Gateway(25, gateway.url, true));
        play();
        send(2);
        // 3 frames of 3 packets are numbered 0-8, and 2 are dropped. That gives packetCount 8, 7
        // received, and 2 rendered.
        send(2, 0, 1); // more lost than the parity rebuilds: it arrives, but is not decoded
        send(2);
        until(() -> ConnectionState.packetCount == 8 && ConnectionState.packetsReceived == 7 && ConnectionState.renderedFrames == 2);
        // The status message makes the client answer with its stats and fill in latency from the
        // gateway set above.
        gateway.send(GatewayStandIn.message("stream", "status"));
        until(() -> text(activity.statsLayout, R.id.tv_stats_stream_latency).equals("25"));
        // One tick moves the last second's counts onto the panel: 3 frames arrived and 2 were
        // decoded.
        idle(1);

        assertEquals("3", text(activity.statsLayout, R.id.tv_stats_stream_fps));
        assertEquals("2", text(activity.statsLayout, R.id.tv_stats_decode_fps));
        assertEquals("25", text(activity.statsLayout, R.id.tv_stats_stream_latency));
        // The statistic report goes out on a later tick than the panel update.
        idle(10);
        waitFor(() -> gateway.received.stream().anyMatch(m -> m.contains("\"action\":\"rtp\"")));
        assertTrue(gateway.received.stream().anyMatch(m -> m.startsWith("{\"type\":\"stream\",\"action\":\"status\",\"value\":\"ok\"")));
        assertTrue(gateway.received.stream().anyMatch(m -> m.startsWith("{\"type\":\"statistic\",\"action\":\"rtp\"")));
    }

    // Job 3: the poor-connection icon.

    @Test
    public void poorConnectionIconFollowsLostPackets() throws Exception {
        start();
        // The ticker is started first, so each idle(1) below is exactly one tick over that batch.
        idle(10);
        play();
        send(3);
        send(3); // packets 0-7, none lost
        // packetCount is the highest packet number seen, 7. packetsReceived counts since the last
        // tick.
        until(() -> ConnectionState.packetCount == 7 && ConnectionState.packetsReceived == 8);
        idle(1);
        assertEquals(View.GONE, activity.poorConnectionIcon.getVisibility());

        send(8, 1, 2); // packets 8-16, 2 of 9 lost
        // After the tick, received restarts, and 9 - 2 = 7. Losing 2 of 9, about 22%, gives
        // ic_poor_1.
        until(() -> ConnectionState.packetCount == 16 && ConnectionState.packetsReceived == 7);
        idle(1);
        assertEquals(View.VISIBLE, activity.poorConnectionIcon.getVisibility());
        assertEquals(R.drawable.ic_poor_1, drawable(activity.poorConnectionIcon));

        send(8, 1, 2, 3, 4, 5); // packets 17-25, 5 of 9 lost
        until(() -> ConnectionState.packetCount == 25 && ConnectionState.packetsReceived == 4);
        idle(1);
        // Losing 5 of 9, about 56%, gives ic_poor_3.
        assertEquals(R.drawable.ic_poor_3, drawable(activity.poorConnectionIcon));
    }

    // Job 4: the slow-connection warning.

    @Test
    public void slowGatewayShowsTheWarningAndGotItRemovesIt() throws Exception {
        // About 4 Mbit/s, under the 10.5 the warning starts at.
        gateway.data.addProperty("speedtest_bytes_per_second", 500000);
        start();
        play();
        send(2);
        // The first frame has to arrive before the status message can bring the speed result.
        until(() -> ConnectionState.connectionStatus == 1);
        gateway.send(GatewayStandIn.message("stream", "status"));
        assertTrue(shown(activity, activity.getString(R.string.speed_result_title_terrible)));
        int band = Integer.parseInt(text(activity.getWindow().getDecorView(), R.id.tv_speed_stream_band));
        // Only the range is checked, not an exact band.
        assertTrue("band " + band, band > 0 && band < 11);

        click(activity, R.id.btn_speed_stream_got);
        // "Got it" removes the warning and leaves the controls menu open.
        assertEquals(null, activity.findViewById(R.id.btn_speed_stream_got));
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
    }

    // Job 5: the "unpriority" countdown.

    /** No machine free on the only gateway while the session is still being set up. */
    private void startWithoutMachines() {
        // The gateway answers the session with this error until streamFrom clears it in the next
        // test's setUp.
        gateway.data.addProperty("error", "no free machines");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class);
        intent.putExtra(ArgKeys.streamingId, 101);
        // Frames come only as the test moves the clock: the countdown's ring would otherwise
        // carry the clock through its whole length.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        activity = controller.get();
        assertTrue(shown(activity, activity.getString(R.string.unpriority_title)));
    }

    @Test
    public void unpriorityCountdownCountsDownAndEndSessionClosesToTheFinishedScreen() {
        startWithoutMachines();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.tv_time_count).isEmpty());
        int left = Integer.parseInt(text(root, R.id.tv_time_count));
        // One count per second, so five seconds takes exactly 5 off.
        idle(5);
        assertEquals(left - 5, Integer.parseInt(text(root, R.id.tv_time_count)));
        click(activity, R.id.btn_time_cancel);
        assertTrue(shown(activity, activity.getString(R.string.see_soon)));
    }

    @Test
    public void unpriorityCountdownRunOutRearmsTheWatchdog() {
        startWithoutMachines();
        // Twenty seconds runs the countdown out and removes its view. Sixty more seconds let the
        // rearmed watchdog end in the connection error.
        idle(20);
        assertEquals(null, activity.findViewById(R.id.tv_time_count));
        idle(60);
        assertTrue(shown(activity, activity.getString(R.string.error_connect_title)));
    }

    @Test
    public void unpriorityCountdownLeftForTheExitDialogRunsOutNoMore() {
        startWithoutMachines();
        // The back key opens the exit dialog over the countdown.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The exit dialog is on screen (with the paused frames, one long idle could run the
        // countdown's end before its replace); the countdown's run-out would arm the watchdog
        // behind it.
        assertTrue(shown(activity, activity.getString(R.string.terminate_title)));
        idle(20);
        // No watchdog is armed while the exit dialog is up.
        assertEquals(null, activity.timeoutTask);
    }

    // The ticker's arithmetic.

    @Test
    public void tickerRatiosCountAcrossThe16BitWrap() throws Exception {
        start();
        idle(10);
        // As the video path leaves them: groups 65531 to 4 sent (10) with 8 arrived, packet
        // numbers 65501 to 36 sent (72) with 54 arrived.
        ConnectionState.lastSentFrameCount = 65530;
        ConnectionState.sentFrameCount = 4;
        // Marks groups 65531 to 65538. The index wraps, so 65536 to 65538 land in slots 0 to 2.
        for (int group = 65531; group < 65539; group++) {
            ConnectionState.statsFrameTime[(group & 0xffff) % ConnectionState.statsFrameTimeArraySize] = true;
        }
        ConnectionState.lastPacketCount = 65500;
        ConnectionState.packetCount = 36;
        ConnectionState.packetsReceived = 54;
        idle(1);

        // Groups: (4 - 65530) & 0xffff = 10 sent, 8 arrived, so 20% lost. Packets: (36 - 65500) &
        // 0xffff = 72 sent, 54 arrived, so 25% lost.
        String lost = "\"lossFrame\":20,\"lossPacket\":25,\"rsBufSize\":0,\"decodedFrames\":0,\"receivedFrames\":8";
        waitFor(() -> gateway.received.stream().anyMatch(m -> m.contains(lost)));
        assertTrue(gateway.received.stream().anyMatch(m -> m.contains(lost)));
    }
}
