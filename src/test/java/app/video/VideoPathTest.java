/*
 * Runs encoded units through the app's video receive path from end to end. GatewayVideo splits
 * each unit into packets with parity and sends them, a FecReceiver inside a VideoPlayer rebuilds
 * them, and a fake AVC decoder records each input buffer in units. Messages the app sends back
 * over MessageSender land in control through a MockWebServer websocket. start() must run before
 * play(), which builds the player, starts its ScheduleThread, raises the surface and only then
 * lets the gateway accept. Tests check units, control and the static ConnectionState counters,
 * which start() zeroes because they outlive each test.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.callbacks.CommandRunner;
import app.rtp.FecReceiver;

import com.google.gson.Gson;

import messaging.MessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import stats.ConnectionState;
import stubs.GatewayVideo;
import testing.Ui;

/**
 * The video path joined as StreamActivity.init joins it (VideoPlayer, FecReceiver on the
 * gateway's host and video port, the session key, ScheduleThread), fed by the stand-in gateway's
 * video sender, decoded by a video/avc codec the run gives ShadowMediaCodec.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPathTest {
    /**
     * One value serves as the gateway's key and as player.sessionId, so the sender and the
     * receiver work from the same session key.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff";
    /**
     * This name joins the two registrations in start(): the codec list entry that a lookup for
     * video/avc finds, and the ShadowMediaCodec decoder behaviour registered under the same name.
     */
    private static final String CODEC = "c2.android.avc.decoder";
    /**
     * The control message whose arrival count() waits for when the path asks the gateway for a new
     * key frame.
     */
    private static final String KEYFRAME = "{\"type\":\"stream\",\"action\":\"keyframe\"}";

    /**
     * The decoder callback fills this list while the test thread polls it in expectUnits, so it is
     * wrapped as synchronized; each entry is one queued input buffer.
     */
    private final List<byte[]> units = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds every text frame the app sends on the control websocket, in arrival order, written
     * from the server's thread.
     */
    private final List<String> control = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer server;
    private GatewayVideo gateway;
    private VideoPlayer player;
    /**
     * Kept so that a test can raise surfaceDestroyed and surfaceCreated again on the same holder.
     */
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void start() throws Exception {
        // The control channel: a websocket that keeps what the app sends on it.
        server = new MockWebServer();
        // Only one upgrade response is queued, so only the first connection, the one
        // MessageSender.connect opens, becomes a websocket.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                control.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the app's close with the normal code 1000, so that
                // MessageSender.disconnect in stop() completes the close handshake.
                webSocket.close(1000, null);
            }
        }));
        server.start();
        MessageSender.connect(server.url("/native").toString().replace("http:", "ws:"));
        // recoveryMode is static and one test sets it to 2, so every test starts back at 0.
        MessageSender.recoveryMode = 0;

        // The host's decoder: a video/avc codec that keeps each unit it is given.
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName(CODEC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .build())
                .build();
        // Without this entry a lookup of codecs for the video/avc type would find none to create.
        ShadowMediaCodecList.addCodec(info);
        // Input and output buffers are 64 KiB each. The callback copies the bytes left in each
        // input buffer, so a unit appears in units exactly as the player queued it.
        ShadowMediaCodec.addDecoder(CODEC, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            byte[] unit = new byte[in.remaining()];
            in.get(unit);
            units.add(unit);
        }));

        // The path adds to these statics across tests, and the stats test asserts exact values, so
        // each one starts here at zero or false.
        ConnectionState.connectionStatus = 0;
        ConnectionState.sentFrameCount = 0;
        ConnectionState.packetCount = 0;
        ConnectionState.packetsReceived = 0;
        ConnectionState.totalBytes = 0;
        ConnectionState.keyFrames = 0;
        ConnectionState.renderedFrames = 0;
        ConnectionState.totalFrames = 0;
        Arrays.fill(ConnectionState.statsFrameTime, false);

        // Created here so that its port is known before play() points the FecReceiver at it.
        gateway = new GatewayVideo(KEY);
    }

    /** StreamActivity.init's join; then the surface comes up and the gateway takes the ping. */
    private void play() throws Exception {
        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        CollectionsRefreshHandler.configureRenderer(RuntimeEnvironment.getApplication(), "unknown");
        player = new VideoPlayer(surface, 1280, 720, 60);
        player.sessionId = KEY;
        // Listens for the gateway's packets on localhost at the port GatewayVideo opened.
        player.videoChannel = new FecReceiver("localhost", gateway.port());
        // ScheduleThread is an inner class, so it is built through the player it belongs to.
        player.scheduleThread = player.new ScheduleThread();
        player.scheduleThread.start();
        holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // The callbacks are copied, so a callback that adds or removes callbacks during
        // surfaceCreated does not disturb this loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Called last, after the surface is up and the receiver is running.
        gateway.accept();
    }

    @After
    public void stop() throws Exception {
        // player is null when a test failed before play(), and then there is no channel to close.
        if (player != null) {
            player.stopped.set(true);
            player.videoChannel.close();
        }
        if (gateway != null) gateway.close();
        MessageSender.disconnect();
        server.shutdown();
    }

    /** Sends the next group of the unit, leaving out the shards named. */
    private void send(byte[] unit, int parity, Integer... dropped) throws Exception {
        // dropped holds indices into this list. For example, send(p1, 1, 0, 1) withholds the first
        // two packets of p1's group and sends the rest.
        List<byte[]> packets = gateway.frame(unit, parity);
        for (int i = 0; i < packets.size(); i++) {
            // dropped is an Integer array, so Arrays.asList gives a list of boxed indices and
            // contains(i) matches the boxed i.
            if (!Arrays.asList(dropped).contains(i)) {
                gateway.send(packets.get(i));
            }
        }
    }

    private void expectUnits(byte[]... expected) {
        // Waits for at least as many units as expected; the exact size check then fails the test
        // if any extra unit arrived.
        Ui.waitFor(() -> units.size() >= expected.length);
        assertEquals(expected.length, units.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("unit " + i, expected[i], units.get(i));
        }
    }

    private long count(String message) {
        // Waits for the first copy of the message, then counts the exact matches; a copy that
        // arrives after the count is taken is not counted.
        Ui.waitFor(() -> control.contains(message));
        return control.stream().filter(message::equals).count();
    }

    @Test
    public void unitsReachTheCodecWholeAndInOrderFromTheSpsGroupOn() throws Exception {
        play();
        // Group 0 carries no key frame, so the path discards it and the codec's first unit is the
        // key frame of group 1.
        byte[] before = GatewayVideo.accessUnit(0, false, 900);
        byte[] key = GatewayVideo.accessUnit(1, true, 3000);
        byte[] p2 = GatewayVideo.accessUnit(2, false, 2000);
        byte[] p3 = GatewayVideo.accessUnit(3, false, 700);
        send(before, 1);
        send(key, 1);
        send(p2, 1);
        send(p3, 1);

        expectUnits(key, p2, p3);
        // The time stamp carries the group number, which FrameRenderListener divides back out.
        Ui.waitFor(() -> player.bufferInfo.presentationTimeUs == 3 * 1500L);
        assertEquals(3 * 1500L, player.bufferInfo.presentationTimeUs);
    }

    @Test
    public void aNewSurfaceTakesOverTheCodecAndItsDrainThread() throws Exception {
        play();
        // Waits for codecState to reach 1 before the surface goes away, and keeps the drain thread
        // that was running then.
        Ui.waitFor(() -> player.codecState.get() == 1);
        Thread drain = player.drainThread;
        // Cycling the surface must end the old drain thread and start another; the key frame sent
        // afterwards still reaches the codec.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        byte[] key = GatewayVideo.accessUnit(0, true, 2000);
        send(key, 1);

        expectUnits(key);
        assertTrue(!drain.isAlive() && player.drainThread != drain);
    }

    @Test
    public void aLostDataShardIsRebuiltFromParity() throws Exception {
        play();
        byte[] key = GatewayVideo.accessUnit(0, true, 4000);
        byte[] p1 = GatewayVideo.accessUnit(1, false, 2000);
        // The key frame is sent with two parity shards and shard 1 withheld, then p1 with one
        // parity shard and shard 0 withheld. Neither group loses more shards than it has parity,
        // so both units arrive whole.
        send(key, 2, 1);
        send(p1, 1, 0);

        expectUnits(key, p1);
    }

    @Test
    public void moreLossesThanParityDropTheUnitAndReportTheLoss() throws Exception {
        play();
        // key and p1 take four packets each. p1 loses two packets with one parity shard, so it is
        // dropped, packets 4 and 5 are reported lost once, and key2 restarts the stream.
        byte[] key = GatewayVideo.accessUnit(0, true, 3000);
        byte[] p1 = GatewayVideo.accessUnit(1, false, 3000);
        byte[] key2 = GatewayVideo.accessUnit(2, true, 2000);
        send(key, 1); // packets 0-3
        send(p1, 1, 0, 1); // packets 4-7, 4 and 5 lost
        send(key2, 1);

        expectUnits(key, key2);
        assertEquals(1, count("{\"type\":\"stream\",\"action\":\"lost\",\"value\":[4,5]}"));
    }

    @Test
    public void aKeyFrameIsAskedForWhenMoreThan12GroupsAreMissing() throws Exception {
        play();
        byte[] key = GatewayVideo.accessUnit(0, true, 2000);
        byte[] p = GatewayVideo.accessUnit(1, false, 1000);
        byte[] key2 = GatewayVideo.accessUnit(2, true, 2000);
        send(key, 1);
        // After key the gateway is at group 1. Adding 13 puts p in group 14, leaving groups 1 to
        // 13 missing, thirteen in all.
        gateway.group += 13;
        send(p, 1);
        send(key2, 1);

        expectUnits(key, key2);
        assertTrue(count(KEYFRAME) > 0);
    }

    @Test
    public void theStatsThePathCountsReachTheTicker() throws Exception {
        play();
        send(GatewayVideo.accessUnit(0, true, 3000), 1); // packets 0-3
        send(GatewayVideo.accessUnit(1, false, 2000), 1, 0); // packets 4-6, 4 rebuilt
        Ui.waitFor(() -> units.size() == 2);

        assertEquals(1, ConnectionState.connectionStatus);
        assertEquals(1, ConnectionState.sentFrameCount);
        // Seven packets were framed and one withheld, so both packet counters read six.
        assertEquals(6, ConnectionState.packetCount);
        assertEquals(6, ConnectionState.packetsReceived);
        assertEquals(4 * 1408, ConnectionState.totalBytes);
        // Only unit 0 was a key frame, and both units were rendered.
        assertEquals(1, ConnectionState.keyFrames);
        assertEquals(2, ConnectionState.renderedFrames);
        assertEquals(2, ConnectionState.totalFrames);

        // The ticker is built by hand with the handler, Gson and task it needs, and its task is
        // run once directly.
        ConnectionState ticker = new ConnectionState();
        ticker.uiHandler = new Handler(Looper.getMainLooper());
        ticker.gson = new Gson();
        ticker.statsTask = new CommandRunner(ticker, 8);
        try {
            ticker.statsTask.run();
        } catch (NullPointerException e) {
            // The poor-connection mark is drawn on the stream screen, which this run has not.
        }
        Ui.waitFor(() -> control.stream().anyMatch(m -> m.contains("\"bitrate\"")));
        String tick = control.stream().filter(m -> m.contains("\"bitrate\"")).findFirst().get();
        // realBitrate is the byte count times 8, the bits received.
        assertTrue(tick, tick.contains("\"realBitrate\":" + 4 * 1408 * 8));
        assertTrue(tick, tick.contains("\"receivedFrames\":2"));
    }

    @Test
    public void groupAndPacketNumbersWrapAt16Bits() throws Exception {
        play();
        // The decoder starts at group 0 and takes a group up to half the range ahead as newer, so
        // the stream gets near the wrap by key frames half a range apart.
        byte[] join = GatewayVideo.accessUnit(4, true, 1000);
        byte[] join2 = GatewayVideo.accessUnit(5, true, 1000);
        // 30000 and 60000 are each less than 32768 past the group before them (0, then 30000), so
        // both key frames count as newer.
        gateway.group = 30000;
        send(join, 1);
        gateway.group = 60000;
        send(join2, 1);
        // With these settings key's four packets are 65531 to 65534. The lost group's first two
        // packets, 65535 and 0, wrap past 65535.
        gateway.group = 65533;
        gateway.seq = 65531;
        byte[] key = GatewayVideo.accessUnit(0, true, 3000);
        byte[] lost = GatewayVideo.accessUnit(1, false, 3000);
        byte[] key2 = GatewayVideo.accessUnit(2, true, 2000);
        byte[] p = GatewayVideo.accessUnit(3, false, 700);
        send(key, 1); // group 65533, packets 65531-65534
        send(lost, 1, 0, 1); // group 65534, packets 65535, 0, 1, 2; the first two lost
        send(key2, 1); // group 65535
        send(p, 1); // group 0

        expectUnits(join, join2, key, key2, p);
        // The loss report lists both withheld numbers across the wrap, in sending order.
        assertEquals(1, count("{\"type\":\"stream\",\"action\":\"lost\",\"value\":[65535,0]}"));
    }

    @Test
    public void theRingHolds12GroupsAhead() throws Exception {
        play();
        byte[] key = GatewayVideo.accessUnit(0, true, 2000);
        byte[] p = GatewayVideo.accessUnit(1, false, 1000);
        byte[] key2 = GatewayVideo.accessUnit(2, true, 2000);
        byte[] p2 = GatewayVideo.accessUnit(3, false, 1000);
        byte[] key3 = GatewayVideo.accessUnit(4, true, 2000);
        send(key, 1); // group 0
        // key took group 0, so adding 11 sends p in group 12 with 11 groups missing. p is not
        // delivered, and key2 resumes the stream.
        gateway.group += 11;
        send(p, 1); // group 12: 11 groups missing, still in the ring
        send(key2, 1);
        expectUnits(key, key2);

        // key2 went out in group 13, so adding 12 puts p2 in group 26 with groups 14 to 25
        // missing. That is beyond the ring, so a key frame is asked for.
        gateway.group += 12;
        send(p2, 1); // group 26: 12 groups missing, past the ring
        send(key3, 1);
        expectUnits(key, key2, key3);
        assertTrue(count(KEYFRAME) > 0);
    }

    @Test
    public void recoveryMode2SkipsAnIncompleteOddGroup() throws Exception {
        play();
        byte[][] u = new byte[8][];
        for (int i = 0; i < 8; i++) {
            // Key frames fall at units 0, 3 and 4; units 1, 2, 5, 6 and 7 are not key frames.
            u[i] = GatewayVideo.accessUnit(i, i % 4 == 0 || i == 3, 1500);
        }
        // Without mode 2 the path waits for group 1 and picks up again at the next key frame.
        send(u[0], 1);
        // Three shards are withheld with one parity shard, so group 1 cannot be rebuilt and unit 2
        // is held back until key frame 3.
        send(u[1], 1, 0, 1, 2);
        send(u[2], 1);
        send(u[3], 1);
        expectUnits(u[0], u[3]);

        // Under mode 2 the lost odd group 5 is skipped, so units 6 and 7 still reach the codec.
        MessageSender.recoveryMode = 2;
        send(u[4], 1);
        send(u[5], 1, 0, 1, 2);
        send(u[6], 1);
        send(u[7], 1);
        expectUnits(u[0], u[3], u[4], u[6], u[7]);
    }
}
