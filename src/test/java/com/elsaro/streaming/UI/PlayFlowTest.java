package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static testing.Ui.click;
import static testing.Ui.peekStarted;
import static testing.Ui.shown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.metrics.StreamMetrics;
import app.streaming.ArgKeys;
import app.ui.ModalQueueFragment;
import app.ui.NetErrorFragment;
import app.ui.QueueFragment;
import app.ui.SessionFragment;
import stubs.CloudStandIn;
import testing.Ui;

/**
 * The play jobs, run from a game's details through CloudActivity against the stand-in cloud
 * service and its queue socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFlowTest {
    /**
     * Started on the first test only; setUp resets and subscribes it each time.
     */
    private static CloudStandIn cloud;
    private CloudActivity activity;
    private ActivityController<CloudActivity> controller;

    @Before
    public void setUp() throws Exception {
        if (cloud == null) cloud = CloudStandIn.start();
        // One stand-in serves every test class: each test starts from its data file.
        cloud.reset();
        // Playing needs a paid account; the tests of an unpaid one reset it.
        cloud.subscribe();
        cloud.requests.clear();
        // openDetails ends the activity held here before it opens another.
        controller = null;
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.elsaro.streaming.com.squareup.picasso");
        // Frames come only as the waits move the clock: a running animation (the VM-found
        // screen's two-minute ring) would otherwise carry the clock through its whole length.
        ShadowChoreographer.setPaused(true);
        Ui.logIn(cloud);
        // Dropped after the log-in, so the started-activity checks see only this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Paused, the activity closes its queue socket.
        controller.pause().stop().destroy();
        // The choreographer's setting outlives the test class: later classes get frames again.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void playQueuesThenStartsTheFoundSession() {
        // Another game's session runs: the picker offers a new session in the queue dialog.
        cloud.data.add("last_session", JsonParser.parseString("{\"status\": \"LI\", \"sessionId\": \"session-9\", \"appId\": 102}"));
        openDetails(101);
        click(activity, R.id.btn_game_play);
        // The before-start screen shows first. Its box, once checked, turns it off for later
        // plays.
        assertTrue(shown(activity, "Launch"));
        ((CheckBox) activity.findViewById(R.id.cb_before)).setChecked(true);
        click(activity, R.id.btn_before_launch);
        assertFalse(prefs().getBoolean("ShowBefore", true));
        // Game 102's session is running, so the dialog's OK starts a new one in the queue.
        await(() -> activity.findViewById(R.id.btn_queue_dialog_ok) != null);
        click(activity, R.id.btn_queue_dialog_ok);
        await(() -> activity.findViewById(R.id.tv_queue_position) != null
                && "2".equals(((TextView) activity.findViewById(R.id.tv_queue_position)).getText().toString()));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_queue_position)).getText().toString());
        // A subscriber is not offered a subscription while queued.
        assertFalse(activity.findViewById(R.id.ll_enqueue_bottom).isShown());
        await(() -> activity.findViewById(R.id.btn_vm_found_ok) != null);
        click(activity, R.id.btn_vm_found_ok);
        Intent stream = peekStarted();
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("5a1b0c2d-0000-4000-8000-00000000cafe", stream.getStringExtra(ArgKeys.streamingToken));
    }

    @Test
    public void withoutSubscriptionTheQueueOffersTheBillingPage() throws Exception {
        // Back to the data file's unpaid account, with one hour of free time so the play reaches
        // the queue.
        cloud.reset();
        cloud.giveFreeTime("01:00:00");
        enqueue();
        click(activity, R.id.btn_enqueue_subscribe);
        await(() -> peekStarted() != null);
        assertEquals("https://cloud.streaming.example/profile/account/billing-plans", peekStarted().getDataString());
    }

    @Test
    public void leavingTheQueueReturnsToTheDetails() {
        enqueue();
        click(activity, R.id.btn_enqueue_cancel);
        // Leaving is confirmed in a dialog, and the service is told with the dequeue call.
        click(activity, R.id.btn_queue_proceed_proceed);
        await(() -> screen() instanceof SessionFragment);
        assertTrue(screen() instanceof SessionFragment);
        assertTrue(cloud.requests.toString().contains("POST /api/v2/streaming/session/dequeue"));
    }

    @Test
    public void queueFailureAndRemovalShowTheirModals() {
        // The queue ends in failure, then in removal. Each end shows its modal's title and text.
        cloud.data.getAsJsonObject("queue").addProperty("end", "failed");
        enqueue();
        assertTrue(shown(activity, "Could not get a machine"));
        assertTrue(shown(activity, "No machine is free."));
        cloud.data.getAsJsonObject("queue").addProperty("end", "removed");
        // enqueue reopens the activity, so the second run starts fresh.
        enqueue();
        assertTrue(shown(activity, "You have been removed from the queue"));
        assertTrue(shown(activity, "The session was closed by an administrator."));
    }

    @Test
    public void theQueueTimesOutTwentySecondsAfterItsLastState() {
        cloud.data.getAsJsonObject("queue").addProperty("end", "none");
        enqueue();
        await(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_queue_position)).getText().toString()));
        assertTrue(screen() instanceof QueueFragment);
        // No state follows the last one: 20 s on, the timeout's modal replaces the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(shown(activity, "The queue took too long"));
        assertTrue(screen() instanceof ModalQueueFragment);
    }

    @Test
    public void aClosedSocketReconnectsAfterTwoSecondsShowingNoConnectionMeanwhile() {
        openDetails(101);
        // Exactly one socket is open: the activities of earlier tests closed theirs when paused.
        await(() -> activity.mSocket.connected && cloud.sockets.size() == 1);
        assertEquals("only this activity's queue socket is open", 1, cloud.sockets.size());
        // Socket openings so far, refused ones included.
        long opened = sockets();
        // The service closes the socket and refuses the first reconnect (its token is not known).
        String token = prefs().getString("Token", "");
        prefs().edit().putString("Token", "expired").commit();
        cloud.sockets.get(0).close(1001, "restart");
        // The close schedules a reconnect as pendingRunnable.
        hold(() -> activity.pendingRunnable != null, 5000);
        long closed = SystemClock.uptimeMillis();
        // 1.9 s after the close, no new socket has been opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        hold(() -> sockets() > opened, 300);
        assertEquals(opened, sockets());
        // The clock then moves to exactly 2 s after the close, and the refused try counts as one
        // opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(closed + 2000 - SystemClock.uptimeMillis()));
        // Refused, the no-connection screen shows until the next try, 2 s on.
        hold(() -> activity.pendingRunnable != null && screen() instanceof NetErrorFragment, 5000);
        long refused = SystemClock.uptimeMillis();
        assertTrue(screen() instanceof NetErrorFragment);
        assertEquals(opened + 1, sockets());

        // With the token restored, the next try, again 2 s after the last, is accepted.
        prefs().edit().putString("Token", token).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // 1.9 s on, nothing has opened and the no-connection screen stays.
        hold(() -> sockets() > opened + 1, 300);
        assertEquals(opened + 1, sockets());
        assertTrue(screen() instanceof NetErrorFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(refused + 2000 - SystemClock.uptimeMillis()));
        // The new socket's opening brings the game's details back.
        hold(() -> activity.mSocket.connected && screen() instanceof SessionFragment, 5000);
        assertTrue(screen() instanceof SessionFragment);
        assertEquals(opened + 2, sockets());
    }

    @Test
    public void aQueueRefused340006ChecksThePossibilityAndStartsTheStream() {
        // The queue call is refused with 340006. The app then makes the possibility call and
        // starts the stream with the game's id.
        cloud.data.getAsJsonObject("queue").addProperty("error", 340006);
        // The before-start screen is off, so the play goes straight to the queue call.
        prefs().edit().putBoolean("ShowBefore", false).commit();
        openDetails(101);
        click(activity, R.id.btn_game_play);
        await(() -> peekStarted() != null);
        assertTrue(cloud.requests.toString().contains("GET /api/v1/streaming/user/possibility"));
        assertEquals(StreamActivity.class.getName(), peekStarted().getComponent().getClassName());
        assertEquals(101, peekStarted().getIntExtra(ArgKeys.streamingId, 0));
    }

    @Test
    public void anUnpaidAccountIsForbiddenAndStartsNoStream() throws Exception {
        // The data file's account has no plan and no time: playing shows need_time and forbidden
        // and starts nothing.
        cloud.reset();
        prefs().edit().putBoolean("ShowBefore", false).commit();
        openDetails(101);
        click(activity, R.id.btn_game_play);
        assertTrue(shown(activity, activity.getString(R.string.need_time)));
        assertTrue(shown(activity, activity.getString(R.string.forbidden)));
        assertNull(peekStarted());
    }

    /**
     * Runs the main looper, its clock moving 1 ms a step (the paused choreographer's frames, which
     * let posted work through, come only as it moves), until the condition holds or the real time
     * given passes: the 2 s reconnect waits are passed only with idleFor.
     */
    private static void hold(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Ui.waitFor, a few times over: the stand-in's replies come slowly on a busy machine. */
    private static void await(BooleanSupplier condition) {
        // Up to four waits, stopping as soon as the condition holds.
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            Ui.waitFor(condition);
        }
    }

    private static long sockets() {
        // Each request to /ws is one socket opening, accepted or refused.
        return cloud.requests.stream().filter(r -> r.path.startsWith("/ws")).count();
    }

    @Test
    public void continuingTheLastSessionStartsItsStream() {
        // The running session is this game's own, so the dialog's OK continues session-7 rather
        // than queueing.
        cloud.data.add("last_session", JsonParser.parseString("{\"status\": \"LI\", \"sessionId\": \"session-7\", \"appId\": 101}"));
        prefs().edit().putBoolean("ShowBefore", false).commit();
        openDetails(101);
        click(activity, R.id.btn_game_play);
        await(() -> activity.findViewById(R.id.btn_queue_dialog_ok) != null);
        click(activity, R.id.btn_queue_dialog_ok);
        Intent stream = peekStarted();
        assertEquals("session-7", stream.getStringExtra(ArgKeys.streamingSession));
        // A continued session starts the stream with -2 as its id, as a resumed one does below.
        assertEquals(-2, stream.getIntExtra(ArgKeys.streamingId, 0));
    }

    @Test
    public void aStreamLeftWithinFortySecondsResumes() {
        // Left 39 s ago, inside the 40 s, so the stream resumes at once.
        prefs().edit().putString("StreamId", "stream-1").putString("StreamGW", "gw-1")
                .putLong("StreamTime", System.currentTimeMillis() - 39000L).commit();
        openDetails(101);
        assertEquals(-2, peekStarted().getIntExtra(ArgKeys.streamingId, 0));
        // Past 40 s the markers are cleared and the details open.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prefs().edit().putString("StreamId", "stream-1").putString("StreamGW", "gw-1")
                .putLong("StreamTime", System.currentTimeMillis() - 41000L).commit();
        openDetails(101);
        assertNull(peekStarted());
        // The markers are cleared to an empty string, not removed.
        assertEquals("", prefs().getString("StreamId", null));
    }

    /** Opens the game's details and plays it with the before-start screen off and no session running. */
    private void enqueue() {
        // The before-start screen is off, and the data file has no running session, so the play
        // goes straight to the queue.
        prefs().edit().putBoolean("ShowBefore", false).commit();
        openDetails(101);
        click(activity, R.id.btn_game_play);
        await(() -> activity.findViewById(R.id.tv_queue_position) != null
                && !((TextView) activity.findViewById(R.id.tv_queue_position)).getText().toString().isEmpty());
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cloud_fragment_container);
    }

    private void openDetails(int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudActivity.class);
        intent.putExtra(ArgKeys.openGame, gameId);
        // The activity opened before is ended, so one queue socket is open at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CloudActivity.class, intent).setup();
        activity = controller.get();
        await(() -> activity.findViewById(R.id.btn_game_play) != null && activity.findViewById(R.id.btn_game_play).isShown());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

}
