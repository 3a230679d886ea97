package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Ui.click;
import static testing.Ui.shown;
import static testing.Ui.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.elsaro.streaming.R;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import app.streaming.ArgKeys;
import messaging.MessageSender;
import stubs.CloudStandIn;
import stubs.GatewayStandIn;
import testing.Ui;

/**
 * The stream screen's session and control channel, started with the extras its starters write,
 * against the cloud and gateway stand-ins (video is another issue's).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamActivityTest {
    private static final String KEY_ACK = "{\"type\":\"stream\",\"action\":\"key\",\"value\":\"ok\"}";
    /**
     * These are started on the first setUp while cloud is still null, and they stay up for every
     * later test of the class.
     */
    private static CloudStandIn cloud;
    private static GatewayStandIn first, second;
    private StreamActivity activity;
    private org.robolectric.android.controller.ActivityController<StreamActivity> controller;

    /** The next test class starts its own stand-in on the same port. */
    @AfterClass
    public static void stopStandIns() throws Exception {
        first.shutdown();
        second.shutdown();
        cloud = null;
    }

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = CloudStandIn.start();
            first = GatewayStandIn.start();
            second = GatewayStandIn.start();
        }
        Ui.streamFrom(cloud, first, second);
        // This puts the list back to first alone, undoing any test that offered first and then
        // second.
        gateways(first);
        // With the log cleared, the request counts below cover only this test's requests.
        cloud.requests.clear();
    }

    @After
    public void tearDown() {
        // onDestroy releases the stream's threads, which would otherwise spin on into later tests.
        if (controller != null) controller.pause().stop().destroy();
        // After nulling, a test that never calls start leaves nothing for tearDown to destroy.
        controller = null;
        // MessageSender's connection is static, so it would outlive the activity without this
        // call.
        MessageSender.disconnect();
    }

    // Job 1: the four ways in.

    @Test
    public void startByGameIdConnectsToTheGateway() {
        start(ArgKeys.streamingId, 101);
        waitFor(() -> first.received.contains(KEY_ACK));
        assertTrue(cloud.requests.stream().anyMatch(r -> r.toString().equals("POST /api/v1/streaming/session/start {\"id\":101}")));
        assertTrue(first.received.contains(KEY_ACK));
        assertEquals("localhost", activity.host);
        waitFor(() -> activity.loadingView.lastProgress == 100);
        assertEquals(100, activity.loadingView.lastProgress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_player).getVisibility());
        // Away and back (onStart again): the stream goes on, no second session is asked for.
        controller.pause().stop().restart().resume();
        // This waits for a second session/start that must never come, so waitFor has to run out
        // its time. Only then does the count of exactly one prove that the restart reused the
        // session.
        waitFor(() -> cloud.requests.stream().filter(r -> r.path.contains("session/start")).count() > 1);
        assertEquals(1, cloud.requests.stream().filter(r -> r.path.contains("session/start")).count());
    }

    @Test
    public void startByQueueTokenConnects() {
        // A string extra takes the other branch of start, and it goes to the v2 endpoint carrying
        // the token in its body.
        start(ArgKeys.streamingToken, "5b0c1a52-3f2e-4c7e-9d2a-0f6e1c2b3a4d");
        waitFor(() -> first.received.contains(KEY_ACK));
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.equals("/api/v2/streaming/session/start")
                && r.body.contains("5b0c1a52-3f2e-4c7e-9d2a-0f6e1c2b3a4d")));
        assertTrue(first.received.contains(KEY_ACK));
    }

    @Test
    public void continueTokenLoadsItsDetailsAndConnects() {
        start(ArgKeys.streamingSession, "stream-1");
        waitFor(() -> first.received.contains(KEY_ACK));
        // The session value travels as a query parameter of the details request, not in a body.
        assertTrue(cloud.requests.stream().anyMatch(r -> r.path.equals("/api/v1/streaming/session/details?session=stream-1")));
        assertTrue(first.received.contains(KEY_ACK));
    }

    @Test
    public void resumeReconnectsToTheStoredGatewayWithoutANewSession() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("StreamId", "stream-1").putString("StreamGW", second.url).commit();
        // With StreamId and StreamGW stored, id -2 goes straight to second, the stored gateway,
        // and asks the cloud for no session.
        start(ArgKeys.streamingId, -2);
        waitFor(() -> second.received.contains(KEY_ACK));
        assertTrue(second.received.contains(KEY_ACK));
        assertTrue(cloud.requests.stream().noneMatch(r -> r.path.contains("session/start")));
    }

    // Job 2: failover.

    @Test
    public void resourceErrorMovesToTheNextGateway() {
        first.data.addProperty("error", "no free machines");
        gateways(first, second);
        start(ArgKeys.streamingId, 101);
        waitFor(() -> second.received.contains(KEY_ACK));
        assertTrue(second.received.contains(KEY_ACK));
    }

    @Test
    public void aGatewayLostMidStreamReconnectsToItsReserve() {
        start(ArgKeys.streamingId, 101);
        // Waiting for exactly one socket makes sockets.get(0) the live one. Clearing received then
        // means the next ack can only come from the reconnect.
        waitFor(() -> first.received.contains(KEY_ACK) && first.sockets.size() == 1);
        first.received.clear();
        // 1001 is the WebSocket close code for "going away", which the screen treats as a gateway
        // lost mid-stream.
        first.sockets.get(0).close(1001, "restart");
        // The reserve of gwNN is gwNN+1, which here reaches the same stand-in.
        waitFor(() -> first.received.contains(KEY_ACK));
        assertTrue(first.received.contains(KEY_ACK));
        assertEquals(activity.buildReserveGateway(), first.url);
        assertFalse(Ui.shown(activity, activity.getString(R.string.error_connect_title)));
    }

    @Test
    public void aGatewayLostMidStreamWhoseReserveRefusesIsAConnectionError() throws Exception {
        GatewayStandIn gone = GatewayStandIn.start();
        gateways(gone);
        start(ArgKeys.streamingId, 101);
        waitFor(() -> gone.received.contains(KEY_ACK) && gone.sockets.size() == 1);
        // Each call runs on the calling thread, so the refused reserve is reported before newWebSocket returns.
        MessageSender.client = MessageSender.client.newBuilder()
                .dispatcher(new okhttp3.Dispatcher(MoreExecutors.newDirectExecutorService())).build();
        gone.sockets.get(0).close(1001, "restart");
        gone.shutdown();
        assertTrue(shown(activity, activity.getString(R.string.error_connect_title)));
    }

    @Test
    public void resourceErrorWithNoGatewayLeftShowsNoResources() {
        first.data.addProperty("error", "no free machines");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("StreamId", "stream-1").putString("StreamGW", first.url).commit();
        // The only gateway is the stored one, and it answers with a resource error. No next
        // gateway is left, so the screen shows the no-resources error rather than failing over.
        start(ArgKeys.streamingId, -2);
        assertTrue(shown(activity, activity.getString(R.string.no_resources_error)));
    }

    // Job 3: leaving, and the watchdog.

    @Test
    public void exitDialogTerminatesAndTheFinishedScreenGoesBack() {
        start(ArgKeys.streamingId, 101);
        waitFor(() -> first.received.contains(KEY_ACK));
        // Back opens the exit dialog, and settle lets it show before its OK button is clicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.settle();
        click(activity, R.id.btn_dialog_ok);
        waitFor(() -> first.received.contains("{\"type\":\"settings\",\"action\":\"terminating\"}"));
        assertTrue(first.received.contains("{\"type\":\"settings\",\"action\":\"terminating\"}"));
        assertTrue(shown(activity, activity.getString(R.string.close_game_title)));
        click(activity, R.id.btn_terminate_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noVideoWithinSixtySecondsIsAConnectionError() {
        start(ArgKeys.streamingId, 101);
        waitFor(() -> first.received.contains(KEY_ACK));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shown(activity, activity.getString(R.string.error_connect_title)));
    }

    // Job 4: the other error screens.

    @Test
    public void noSessionIsTheDataCentreError() {
        // Id 0 gets no session, and that shows the data-centre error.
        start(ArgKeys.streamingId, 0);
        assertTrue(shown(activity, activity.getString(R.string.error_datacenter_title)));
    }

    @Test
    public void expiredSessionOffersTheSubscription() {
        // The resume path below meets a "session expired" error in place of the resource error.
        first.data.addProperty("error", "session expired");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("StreamId", "stream-1").putString("StreamGW", first.url).commit();
        start(ArgKeys.streamingId, -2);
        assertTrue(shown(activity, activity.getString(R.string.subscribe_now_to_play_without_limitations)));
    }

    // The rules failover rests on.

    @Test
    public void reserveGatewayIsTheOtherOfItsPair() {
        // This activity is built but never set up, so no lifecycle runs, no stream starts, and its
        // fields can be set directly.
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class).get();
        // The pair works out from the assertions: gw12 gives gw13 and gw13 gives gw12.
        stream.gatewayUrl = "https://gw12.example.com";
        assertEquals("https://gw13.example.com", stream.buildReserveGateway());
        stream.gatewayUrl = "https://gw13.example.com";
        assertEquals("https://gw12.example.com", stream.buildReserveGateway());
    }

    @Test
    public void nextGatewaySkipsTheExcludedOnes() {
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class).get();
        // The gateway list is static, so it is cleared first to keep out entries left by earlier
        // tests.
        app.metrics.StreamMetrics.gateways.clear();
        for (String url : new String[]{"https://gw1.example.com", "https://gw2.example.com", "https://gw3.example.com"}) {
            app.metrics.StreamMetrics.gateways.add(new app.gateway.Gateway(10, url, true));
        }
        // Starting at index 0, the first call skips the excluded gw2 and lands on gw3. The second
        // call finds no gateway left and returns false.
        app.metrics.StreamMetrics.gatewayIndex.set(0);
        stream.excludedGateways = new java.util.ArrayList<>(java.util.List.of("https://gw2.example.com"));
        assertTrue(stream.selectNextGateway());
        assertEquals("https://gw3.example.com", stream.gatewayUrl);
        assertFalse(stream.selectNextGateway());
    }

    /**
     * The array replaces the cloud's "gateways" in the order given. Only first is added with the
     * true flag.
     */
    private void gateways(GatewayStandIn... list) {
        JsonArray gateways = new JsonArray();
        for (GatewayStandIn gateway : list) {
            gateways.add(gateway.address(gateway == first));
        }
        cloud.data.add("gateways", gateways);
    }

    private void start(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class);
        // An Integer is unboxed so that the int overload of putExtra is picked. Any other value is
        // cast to String, and a value of another type would throw ClassCastException.
        if (value instanceof Integer) {
            intent.putExtra(extra, (int) (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        // setup runs create, start and resume. The controller is kept so that tearDown can destroy
        // the activity.
        controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        activity = controller.get();
    }

}
