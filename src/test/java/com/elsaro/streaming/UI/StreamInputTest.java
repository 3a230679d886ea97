package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elsaro.streaming.R;
import com.elsaro.streaming.input.leankeyboard.BoostKey;
import com.elsaro.streaming.input.leankeyboard.BoostKeyboard;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.streaming.ArgKeys;
import messaging.MessageSender;
import stubs.CloudStandIn;
import stubs.GatewayStandIn;
import testing.Ui;

/**
 * The stream screen's input on a stream started against the stand-ins: a game controller (a
 * device with gamepad sources whose key and motion events the activity is fed), the virtual
 * gamepad, the on-screen keyboard and touch, each checked by what reaches the gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class StreamInputTest {
    private static final String KEY_ACK = "{\"type\":\"stream\",\"action\":\"key\",\"value\":\"ok\"}";
    /**
     * Input device id of the test pad.
     */
    private static final int PAD = 7;
    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    private StreamActivity activity;
    private ActivityController<StreamActivity> controller;
    private long downTime;

    @AfterClass
    public static void stopStandIns() throws Exception {
        gateway.shutdown();
        cloud = null;
    }

    @Before
    public void setUp() throws Exception {
        // Started on the first test only and shared by the rest.
        if (cloud == null) {
            cloud = CloudStandIn.start();
            gateway = GatewayStandIn.start();
        }
        Ui.streamFrom(cloud, gateway);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class);
        intent.putExtra(ArgKeys.streamingId, 101);
        controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        activity = controller.get();
        // The key acknowledgement and the gamepad manager both arrive asynchronously, and the
        // tests need both.
        await(() -> gateway.received.contains(KEY_ACK) && activity.gamepadManager != null);
        assertTrue(activity.gamepadManager != null);
        // No video is sent here (VideoPathTest's part): the 60 s no-video watchdog is taken off,
        // else a loaded run, whose waits move the looper's clock fast, ends the stream mid-test.
        activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
    }

    @After
    public void tearDown() {
        // Null when a test already destroyed the activity itself.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        MessageSender.disconnect();
        // The registration slot is static: the next test class starts without this screen's pads.
        MessageSender.callback = null;
    }

    // Job 1: a game controller.

    @Test
    public void gamepadRegistersThenSendsItsInputAndRumbles() {
        // The returned vibrator is the one whose shadow records the rumble below.
        Vibrator rumble = pad(PAD, 1356, 1476);
        int id = register(PAD);
        // sent compares parsed JSON, so single quotes, key order and the "time" field don't
        // matter.
        assertTrue(sent("{'type':'controller','action':'connected','name':'7','id':0}"));
        // The id the activity keeps for the pad is the gateway's latest one.
        assertEquals(gateway.controllers, id);
        // A keyboard unplugged (never a pad) disconnects no controller.
        activity.onInputDeviceRemoved(3);
        key(PAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        key(PAD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':0,'value':1}"));
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':0,'value':0}"));
        assertFalse(gateway.received.stream().anyMatch(m -> m.contains("disconnected")));
        // Left stick half right, right trigger full, hat up-right.
        motion(PAD, MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_RTRIGGER, 1f, MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, -1f);
        // A stick at 0.5 scales to 16384 and a full trigger to 32767. The hat sends up 1 plus
        // right 2.
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':0,'value':16384}"));
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':5,'value':32767}"));
        assertTrue(sent("{'type':'controller','action':'pad','id':" + id + ",'hat':3}"));
        // A small stick change is dropped: the button after it arrives, the stick's 17039 not.
        motion(PAD, MotionEvent.AXIS_X, 0.52f, MotionEvent.AXIS_RTRIGGER, 1f, MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, -1f);
        key(PAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':1,'value':1}"));
        // Checked only after B arrived, so a stick message sent before B would already be in.
        assertFalse(gateway.received.stream().anyMatch(m -> m.contains("\"value\":17039")));
        // The gateway's rumble: the longer side, at most 2000 ms.
        JsonObject vibration = GatewayStandIn.message("controller", "vibration");
        vibration.addProperty("id", id);
        vibration.addProperty("left", 2300);
        vibration.addProperty("right", 200);
        gateway.send(vibration);
        // The longer side, 2300 ms, is capped at 2000.
        await(() -> shadowOf(rumble).getMilliseconds() > 0);
        assertEquals(2000, shadowOf(rumble).getMilliseconds());
        // Back and Start held together open the controls menu.
        key(PAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // BACK got no ACTION_UP, so it is still held when Start goes down.
        key(PAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START);
        await(() -> activity.controlsLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
    }

    // Job 2: the virtual gamepad.

    @Test
    public void virtualGamepadSendsAsARegisteredControllerUntilClosed() {
        Ui.click(activity, R.id.ib_show_controls);
        Ui.click(activity, R.id.ib_controls_gamepad);
        // The virtual pad registers with the gateway the way a device does.
        assertTrue(sent("{'type':'controller','action':'connected','name':'Android virtual controller','id':0}"));
        View pad = activity.findViewById(R.id.cl_virtual_controller);
        await(() -> pad.getVisibility() == View.VISIBLE);
        // Its id is the gateway's latest.
        int id = gateway.controllers;
        touch(R.id.bb_a, MotionEvent.ACTION_DOWN, 0, 0);
        touch(R.id.bb_a, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':0,'value':1}"));
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':0,'value':0}"));
        // The left stick pushed right, past its rim.
        View stick = activity.findViewById(R.id.bj_left);
        touch(R.id.bj_left, MotionEvent.ACTION_DOWN, 0, 0);
        // A full width from the centre is half a width past the rim, so x saturates at 32767 and y
        // stays 0.
        touch(R.id.bj_left, MotionEvent.ACTION_MOVE, stick.getWidth(), 0);
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':0,'value':32767}"));
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':1,'value':0}"));
        touch(R.id.bj_left, MotionEvent.ACTION_UP, stick.getWidth() / 2f, 0);
        touch(R.id.bb_controller, MotionEvent.ACTION_DOWN, 0, 0);
        touch(R.id.bb_controller, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(sent("{'type':'controller','action':'disconnected','id':" + id + "}"));
        await(() -> pad.getVisibility() == View.GONE && activity.controlsLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        // Closing the pad leaves input unblocked.
        assertFalse(activity.inputBlocked);
    }

    // Job 3: the on-screen keyboard.

    @Test
    public void keyboardKeysPressAndReleaseShiftAndLayoutsSwitchAndHideCloses() {
        Ui.click(activity, R.id.ib_show_controls);
        Ui.click(activity, R.id.ib_controls_keyboard);
        await(() -> activity.keyboardContainer.getVisibility() == View.VISIBLE);
        // Waits until the key's listener is attached before clicking.
        await(() -> key(activity.alphaKeyboard, 81).keyListener != null);
        // One click sends both the press and the release.
        key(activity.alphaKeyboard, 81).performClick();
        assertTrue(sent("{'type':'keyboard','action':'button','code':81,'isPressed':true}"));
        assertTrue(sent("{'type':'keyboard','action':'button','code':81,'isPressed':false}"));
        // Shift holds 16 around the key.
        gateway.received.clear();
        key(activity.alphaKeyboard, 16).performClick();
        key(activity.alphaKeyboard, 81).performClick();
        // Shift's release is the last of the four messages, so the listing waits on it.
        assertTrue(sent("{'type':'keyboard','action':'button','code':16,'isPressed':false}"));
        assertEquals(java.util.List.of("16 true", "81 true", "81 false", "16 false"),
                gateway.received.stream().filter(m -> m.contains("keyboard")).map(m -> JsonParser.parseString(m).getAsJsonObject())
                        .map(m -> m.get("code") + " " + m.get("isPressed")).collect(java.util.stream.Collectors.toList()));
        // 123 shows the digits, ABC the letters again.
        key(activity.alphaKeyboard, -1).performClick();
        Ui.settle();
        assertEquals(View.VISIBLE, activity.numberKeyboard.getVisibility());
        assertEquals(View.GONE, activity.alphaKeyboard.getVisibility());
        key(activity.numberKeyboard, -2).performClick();
        Ui.settle();
        assertEquals(View.VISIBLE, activity.alphaKeyboard.getVisibility());
        // -3 hides the keyboard.
        key(activity.alphaKeyboard, -3).performClick();
        await(() -> activity.keyboardContainer.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.keyboardContainer.getVisibility());
    }

    /** The keyboard's key that sends this code. */
    private static BoostKey key(BoostKeyboard keyboard, int code) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) keyboard.getChildAt(i);
            for (int k = 0; k < line.getChildCount(); k++) {
                BoostKey key = (BoostKey) line.getChildAt(k);
                // Every child of a row is cast to BoostKey, so any other view here throws a
                // ClassCastException.
                if (key.keyType == code) return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    // Job 4: touch on the video.

    @Test
    public void tapSendsTheNormalisedTouchAndAPressThenPinchZoomsAndPanMoves() {
        View frame = activity.aspectLayout;
        await(() -> frame.getWidth() > 0);
        // A quarter width left of centre gives X 0.25 and Y 0.5 of the video.
        touch(R.id.playMovie_afl, MotionEvent.ACTION_DOWN, -frame.getWidth() / 4f, 0);
        touch(R.id.playMovie_afl, MotionEvent.ACTION_UP, -frame.getWidth() / 4f, 0);
        assertTrue(sent("{'type':'touchscreen','action':'move','X':0.25,'Y':0.5,'offsetX':0.25,'offsetY':0.5}"));
        assertTrue(sent("{'type':'touchscreen','action':'button','btn':0,'isPressed':true}"));
        assertTrue(sent("{'type':'touchscreen','action':'button','btn':0,'isPressed':false}"));
        // Two fingers spread (the pinch starts past the slop, 400 px apart) to 800 px: twice the
        // size. They come after the double-tap time, else the platform takes them for quick scale.
        SystemClock.sleep(android.view.ViewConfiguration.getDoubleTapTimeout());
        fingers(MotionEvent.ACTION_DOWN, -150);
        // Pointer index 1 goes into the action's index bits.
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -150, 150);
        fingers(MotionEvent.ACTION_MOVE, -200, 200);
        fingers(MotionEvent.ACTION_MOVE, -400, 400);
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -400, 400);
        fingers(MotionEvent.ACTION_UP, -400);
        assertEquals(2f, activity.videoSurface.getScaleX(), 0.05f);
        // One finger dragged 50 px right pans the zoomed video with it.
        fingers(MotionEvent.ACTION_DOWN, 0);
        fingers(MotionEvent.ACTION_MOVE, 50);
        fingers(MotionEvent.ACTION_UP, 50);
        assertEquals(50f, activity.videoSurface.getTranslationX(), 0.5f);
        // Two fingers lifted in place, and a cancelled touch, are no taps: only the tap after them
        // presses.
        gateway.received.clear();
        // Past the double-tap time again, as before the pinch.
        SystemClock.sleep(android.view.ViewConfiguration.getDoubleTapTimeout());
        fingers(MotionEvent.ACTION_DOWN, -100);
        fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 100);
        fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -100, 100);
        fingers(MotionEvent.ACTION_UP, -100);
        fingers(MotionEvent.ACTION_DOWN, 0);
        // A cancelled touch has no release, so it is no tap.
        fingers(MotionEvent.ACTION_CANCEL, 0);
        fingers(MotionEvent.ACTION_DOWN, 0);
        fingers(MotionEvent.ACTION_UP, 0);
        assertTrue(sent("{'type':'touchscreen','action':'button','btn':0,'isPressed':false}"));
        // Only the last tap pressed.
        assertEquals(1, gateway.received.stream().filter(m -> m.contains("\"isPressed\":true")).count());
    }

    /** Fingers on the video's centre line, each at this offset from its centre, through the activity. */
    private void fingers(int action, float... dx) {
        View frame = activity.aspectLayout;
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[dx.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[dx.length];
        for (int i = 0; i < dx.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so index 1 in the pointer actions is id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + frame.getWidth() / 2f + dx[i];
            coords[i].y = at[1] + frame.getHeight() / 2f;
        }
        // All events of a gesture share the down time of its ACTION_DOWN.
        downTime = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : downTime;
        // 20 ms between events, so event times always move forward.
        SystemClock.sleep(20);
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, dx.length,
                properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        Ui.settle();
    }

    /** A finger on the screen at the view's centre moved by dx, dy, through the activity. */
    private void touch(int viewId, int action, float dx, float dy) {
        View view = activity.findViewById(viewId);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, so each call is timed as a fresh touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f + dx,
                at[1] + view.getHeight() / 2f + dy, 0);
        activity.dispatchTouchEvent(event);
        Ui.settle();
    }

    // The mapping rules.

    @Test
    public void sticksTriggersAndHatAreScaledAndMasked() {
        pad(PAD, 1, 1);
        int id = register(PAD);
        // Right stick left and down, left trigger half way, hat down-left.
        motion(PAD, MotionEvent.AXIS_Z, -1f, MotionEvent.AXIS_RZ, 1f, MotionEvent.AXIS_LTRIGGER, 0.5f,
                MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_HAT_Y, 1f);
        // AXIS_Z and AXIS_RZ are axes 3 and 4, at ±32767 full scale.
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':3,'value':-32767}"));
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':4,'value':32767}"));
        // A half-pulled trigger sends 0, the middle of the range; a full pull sends 32767.
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':2,'value':0}"));
        // Hat values are bit sums: up 1, right 2, down 4, left 8. So down-left is 12, up-left 9
        // and down 4.
        assertTrue(sent("{'type':'controller','action':'pad','id':" + id + ",'hat':12}"));
        motion(PAD, MotionEvent.AXIS_HAT_X, -1f, MotionEvent.AXIS_HAT_Y, -1f);
        assertTrue(sent("{'type':'controller','action':'pad','id':" + id + ",'hat':9}"));
        motion(PAD, MotionEvent.AXIS_HAT_Y, 1f);
        assertTrue(sent("{'type':'controller','action':'pad','id':" + id + ",'hat':4}"));
    }

    @Test
    public void legacyPadIsRemappedOnPAndBelow() {
        int legacy = 8;
        pad(legacy, 121, 6);
        // The legacy pad also reports BUTTON_C and BUTTON_Z among its keys.
        shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE))
                .addInputDeviceKeys(legacy, new int[]{KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_Z});
        int id = register(legacy);
        // Only these events are read as on P; registration above ran on the test's own SDK.
        onSdk(Build.VERSION_CODES.P, () -> {
            // Its cross, its L2 and its select come as B, L1 and L2.
            key(legacy, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
            key(legacy, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1);
            key(legacy, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2);
            key(legacy, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2);
        });
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':0,'value':1}"));
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':2,'value':32767}"));
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':6,'value':1}"));
        // Select is Back only: the left trigger moved once, for its L2.
        assertEquals(1, gateway.received.stream().filter(m -> m.contains("\"axes\":2")).count());
    }

    @Test
    public void xinputPadIsRemappedBelowPAndReadsItsTriggersFromBrakeAndGas() {
        int xinput = 9;
        pad(xinput, 1118, 2835);
        int id = register(xinput);
        // On O_MR1 this pad's A arrives as button 2.
        onSdk(Build.VERSION_CODES.O_MR1, () -> key(xinput, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertTrue(sent("{'type':'controller','action':'button','id':" + id + ",'button':2,'value':1}"));
        // LTRIGGER is at 0 but BRAKE is full, so axes 2 follows BRAKE.
        motion(xinput, MotionEvent.AXIS_LTRIGGER, 0f, MotionEvent.AXIS_BRAKE, 1f);
        assertTrue(sent("{'type':'controller','action':'axes','id':" + id + ",'axes':2,'value':32767}"));
    }

    /** The device's first key registers it; returns the id the gateway gave it. */
    private int register(int device) {
        key(device, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // Waits until the manager maps the device to a gateway id.
        await(() -> activity.gamepadManager.controllerIdByDevice.indexOfKey(device) >= 0);
        return activity.gamepadManager.controllerIdByDevice.get(device);
    }

    /** Runs the events as on an older Android, whose pads report other codes. */
    private static void onSdk(int sdk, Runnable events) {
        // Restored in finally, so a failing event leaves no changed SDK for later tests.
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            events.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    /** A pad of this vendor and product, known to the input manager, with the system vibrator as its own. */
    private Vibrator pad(int deviceId, int vendor, int product) {
        InputDevice device = new InputDevice.Builder().setId(deviceId).setName("pad " + deviceId)
                .setVendorId(vendor).setProductId(product)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // The pad's private vibrator field points at the system vibrator, so the pad's rumble
        // lands on the shadow the test reads.
        ReflectionHelpers.setField(device, "mVibrator", vibrator);
        shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE)).addInputDevice(device);
        return vibrator;
    }

    private boolean key(int device, int action, int code) {
        long now = SystemClock.uptimeMillis();
        // Carries the pad's device id and the gamepad source, with repeat count and meta state 0.
        return activity.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, device, 0, 0, InputDevice.SOURCE_GAMEPAD));
    }

    /** One joystick event carrying the given axis / value pairs. */
    private boolean motion(int device, Object... axes) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axes.length; i += 2) {
            // Takes pairs of an Integer axis and a Float value; an odd count or other types throw.
            coords.setAxisValue((Integer) axes[i], (Float) axes[i + 1]);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, device, 0, InputDevice.SOURCE_JOYSTICK, 0);
        return activity.dispatchGenericMotionEvent(event);
    }

    /** Waits until the gateway has got this message (its "time", sent on every 20th, aside). */
    private boolean sent(String json) {
        JsonElement expected = JsonParser.parseString(json);
        // Checked again after the wait, so the caller's assert reports a miss.
        await(() -> gateway.received.stream().anyMatch(m -> withoutTime(m).equals(expected)));
        return gateway.received.stream().anyMatch(m -> withoutTime(m).equals(expected));
    }

    /**
     * Waits up to three times Ui's wait: the gateway's replies come on the socket's thread, which
     * the first test of a loaded machine's run can hold up for seconds.
     */
    private static void await(java.util.function.BooleanSupplier condition) {
        // Stops as soon as the condition holds; otherwise runs up to three of Ui's waits.
        for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) {
            Ui.waitFor(condition);
        }
    }

    private static JsonElement withoutTime(String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        // A message without "time" compares the same, since remove then changes nothing.
        m.remove("time");
        return m;
    }
}
